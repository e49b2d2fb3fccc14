/*
 * Defines the navigation routes of the evdemex module as a closed set of Route subtypes. Each
 * route passes a fixed path under the shared "evdemex" prefix, and may also pass a sign-in
 * requirement. Routes without arguments are singleton objects whose path is the whole destination.
 * Routes with arguments are data classes that also implement ParameterizedRoute: a companion
 * constant holds a template with {placeholder} parts, and parameterizedPath fills in the inherited
 * base path with the instance's values in the same slot order. The companion constant shares the
 * name path with the inherited property, so which one a reference means depends on scope, and the
 * template and the builder are kept in step only by hand.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import com.jalrovio.android.module.common.ui.navigation.ParameterizedRoute
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import com.jalrovio.android.module.evdemex.ui.screen.livestream.LiveStreamView
import com.jalrovio.android.module.evdemex.ui.screen.orderdetails.OrderDetailsView

/**
 * Every subclass passes a literal path to this constructor. None passes requiredUserAttributes, so
 * it stays null for all routes. requiresSignedInUser is true only for SignedInDetails and
 * Keepsake.
 */
sealed class EvdeMexRoute(
    override val path: String,
    override val requiresSignedInUser: Boolean = false,
    override val requiredUserAttributes: List<RequiredUserAttribute>? = null
) : Route {

    companion object {
        /**
         * Nested subclasses reach this constant unqualified in their superclass calls and
         * companions, so changing it moves every base path and template together.
         */
        const val basePath = "evdemex"
    }

    data class TimeSlotSelection(
        val filterSkuId: String? = null,
        val showOtherProducts: Boolean = true
    ) : EvdeMexRoute("$basePath/timeSlotSelection"), ParameterizedRoute {
        /**
         * Here `path` is the inherited instance property, not the companion template, because the
         * instance receiver outranks the companion. For filterSkuId = "A" and showOtherProducts =
         * false, this gives "evdemex/timeSlotSelection/false?filterSkuId=A".
         */
        override val parameterizedPath: String
            get() = "${path}/${this.showOtherProducts}${filterSkuId?.let { "?filterSkuId=$filterSkuId" } ?: ""}"

        companion object {
            const val path = "$basePath/timeSlotSelection/{showOtherProducts}?filterSkuId={filterSkuId}"
        }
    }

    /**
     * Argument-free routes are objects, so each has a single instance and its path is the full
     * destination string.
     */
    object ChallengeSubmission : EvdeMexRoute("$basePath/challenge/submission")

    data class ChallengeThankYou(
        val emailAddress: String
    ) : EvdeMexRoute("$basePath/challenge/thankYou"), ParameterizedRoute {
        override val parameterizedPath: String
            get() = "$path/$emailAddress"

        companion object {
            /**
             * The template repeats the base path and adds one placeholder for each value that
             * parameterizedPath appends, in the same order.
             */
            const val path = "$basePath/challenge/thankYou/{emailAddress}"
        }
    }

    data class PackageAirTimes(
        val orderId: String
    ) : EvdeMexRoute("$basePath/packageAirTimes"), ParameterizedRoute {
        /**
         * Here orderId "O1" gives "evdemex/packageAirTimes/O1".
         */
        override val parameterizedPath: String
            get() = "$path/$orderId"

        companion object {
            const val path = "$basePath/packageAirTimes/{orderId}"
        }
    }

    object PromoCodeEntry : EvdeMexRoute("$basePath/promoCodeEntry")

    data class Schedule(
        val modifyOrderId: String? = null,
        val targetBundleTimeSlotId: String? = null
    ) : EvdeMexRoute("$basePath/schedule"), ParameterizedRoute {
        /**
         * The separator before modifyOrderId is "&" only when targetBundleTimeSlotId is present
         * too. Both set gives "evdemex/schedule/?targetBundleTimeSlotId=T&modifyOrderId=M", only
         * modifyOrderId gives "evdemex/schedule/?modifyOrderId=M", and neither gives
         * "evdemex/schedule/". The trailing slash matches the template.
         */
        override val parameterizedPath: String
            get() = "${path}/${targetBundleTimeSlotId?.let { "?targetBundleTimeSlotId=$targetBundleTimeSlotId" } ?: ""}" +
                    "${if (targetBundleTimeSlotId != null && modifyOrderId != null) "&" else if (targetBundleTimeSlotId == null && modifyOrderId != null) "?" else ""}" +
                    "${modifyOrderId?.let { "modifyOrderId=$modifyOrderId" } ?: ""}"

        companion object {
            const val path = "$basePath/schedule/?targetBundleTimeSlotId={targetBundleTimeSlotId}&modifyOrderId={modifyOrderId}"
        }
    }

    object Crop : EvdeMexRoute("$basePath/crop")

    object Preview3D : EvdeMexRoute("$basePath/preview3D")

    object Preview : EvdeMexRoute("$basePath/preview")

    object Decorator : EvdeMexRoute("$basePath/decorator")

    data class LiveStream(
        val eventId: String,
        val navigationTarget: LiveStreamView.NavigationTarget? = null
    ) : EvdeMexRoute("$basePath/livestream"), ParameterizedRoute {
        /**
         * The target is appended through its string form only when it is non-null, so eventId "E1"
         * alone gives "evdemex/livestream/E1" and the whole query part is dropped.
         */
        override val parameterizedPath: String
            get() = "$path/$eventId${navigationTarget?.let { "?navigationTarget=$navigationTarget" } ?: ""}"

        companion object {
            const val path = "$basePath/livestream/{eventId}?navigationTarget={navigationTarget}"
        }
    }

    data class LiveStreamFullScreen(
        val eventId: String
    ) : EvdeMexRoute("$basePath/livestreamfull"), ParameterizedRoute {
        /**
         * The event id is the only segment, so "E1" gives "evdemex/livestreamfull/E1".
         */
        override val parameterizedPath: String
            get() = "$path/$eventId"

        companion object {
            const val path = "$basePath/livestreamfull/{eventId}"
        }
    }

    data class Details(
        val navigationTarget: DetailsScreenView.NavigationTarget = DetailsScreenView.NavigationTarget.NONE
    ) : EvdeMexRoute("$basePath/details"), ParameterizedRoute {
        /**
         * The default gives "evdemex/details/NONE".
         */
        override val parameterizedPath: String
            get() = "$path/${navigationTarget.name}"

        companion object {
            const val path = "$basePath/details/{navigationTarget}"
        }
    }

    /**
     * The positional true in the superclass call is requiresSignedInUser. Apart from that and its
     * base path, this route builds its path the same way as Details.
     */
    data class SignedInDetails(
        val navigationTarget: DetailsScreenView.NavigationTarget = DetailsScreenView.NavigationTarget.NONE
    ) : EvdeMexRoute("$basePath/signedInDetails", true), ParameterizedRoute {
        override val parameterizedPath: String
            get() = "$path/${navigationTarget.name}"

        companion object {
            const val path = "$basePath/signedInDetails/{navigationTarget}"
        }
    }

    data class MediaGallery(
        val withDetailsScreen: Boolean = false,
        val showConversionError: Boolean = false
    ) : EvdeMexRoute("$basePath/gallery"), ParameterizedRoute {
        /**
         * Only showConversionError is encoded, so showConversionError = true gives
         * "evdemex/gallery/true" whatever withDetailsScreen holds.
         */
        override val parameterizedPath: String
            get() = "$path/$showConversionError"

        companion object {
            const val path = "$basePath/gallery/{showConversionError}"
        }
    }

    data class ImageCrop(
        val imageIndex: Int
    ) : EvdeMexRoute("$basePath/imageCrop"), ParameterizedRoute {
        /**
         * imageIndex is written as decimal text, so index 2 gives "evdemex/imageCrop/2".
         */
        override val parameterizedPath: String
            get() = "$path/$imageIndex"

        companion object {
            const val path = "$basePath/imageCrop/{imageIndex}"
        }
    }

    /**
     * Sign-in is required here through a named argument, and orderId "O1" gives
     * "evdemex/keepsake/O1".
     */
    data class Keepsake(
        val orderId: String
    ) : EvdeMexRoute("$basePath/keepsake", requiresSignedInUser = true), ParameterizedRoute {
        override val parameterizedPath: String
            get() = "$path/$orderId"

        companion object {
            const val path = "$basePath/keepsake/{orderId}"
        }
    }

    object OrderConfirmation : EvdeMexRoute("$basePath/orderConfirmation")

    data class OrderDetails(
        val orderId: String,
        val modificationSuccessType: OrderDetailsView.ModificationSuccessType? = null
    ) : EvdeMexRoute("$basePath/orderDetails"), ParameterizedRoute {
        /**
         * Unlike LiveStream, the optional value is written by its name property. With orderId "O1"
         * and no modificationSuccessType, the result is "evdemex/orderDetails/O1" with no query
         * part.
         */
        override val parameterizedPath: String
            get() = "${path}/$orderId${modificationSuccessType?.let { "?modificationSuccessType=${modificationSuccessType.name}" } ?: ""}"

        companion object {
            const val path = "$basePath/orderDetails/{orderId}?modificationSuccessType={modificationSuccessType}"
        }
    }

    /**
     * In the superclass call, `path` can only resolve to the companion constant,
     * "evdemex/checkout". modifyOrderId is not part of the path, since Checkout is not a
     * ParameterizedRoute.
     */
    data class Checkout(
        val modifyOrderId: String? = null
    ) : EvdeMexRoute(path) {

        companion object {
            const val path = "$basePath/checkout"
        }
    }

}
