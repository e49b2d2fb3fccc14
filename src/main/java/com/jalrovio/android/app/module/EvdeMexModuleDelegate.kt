/*
 * Turns module callbacks into app-level work: analytics events, session tracking, account and
 * legal-agreement lookups, notification registration and crash recovery. Most calls are passed
 * straight through to the injected modules or to the shared SessionTrackingMonitor. Analytics goes
 * through track, which picks trackCta or trackScreen by the event type. Each of those fills a
 * fresh property map, through addComponentFields and per-argument type checks, then chooses an
 * event name. The analytics manager is called only when that name is not blank.
 */
package com.jalrovio.android.app.module

import android.content.Context
import android.content.Intent
import android.os.Process
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.reporting.AnalyticsManager
import com.jalrovio.android.app.reporting.SessionTrackingMonitor
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.EvdeMexModule.Delegate.AnalyticsTrackEventType
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.TimeSlotGroup
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexAuthRequired
import com.jalrovio.android.module.evdemex.utils.VideoMetaData
import com.jalrovio.android.module.stream.StreamModule
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import java.math.BigDecimal
import kotlin.math.roundToInt
import kotlin.system.exitProcess

/**
 * Implements EvdeMexModule.Delegate by forwarding to app services passed in through the
 * constructor. The delegate holds no mutable state of its own. Every analytics call builds its
 * properties from scratch, so calls do not depend on one another or on their order.
 */
class EvdeMexModuleDelegate(
    val navigator: AppNavigator,
    val accountModule: AccountModule,
    val streamModule: StreamModule,
    val featureFlagManager: FeatureFlagManager,
    val analyticsManager: AnalyticsManager,
    val notificationsManager: NotificationsManager,
    val context: Context,
) : EvdeMexModule.Delegate {

    /**
     * Forwards the request to the stream module's feedback modal. The Boolean given to onClose
     * comes from that module unchanged.
     */
    override fun requestFeedbackModal(onClose: (Boolean) -> Unit) = streamModule.feedbackModalView(onClose)

    /**
     * Returns the account module's value as is. legalAgreement below combines this same account
     * source with the agreement list.
     */
    override fun account() = accountModule.account()

    /**
     * SessionTrackingMonitor is used as a single shared object, not per delegate, so attributes
     * and events set here are shared by every caller in the process.
     */
    override fun addSessionAttribute(key: String, value: String?) = SessionTrackingMonitor.addSessionAttribute(key, value)

    override fun startSessionEvent(key: String) = SessionTrackingMonitor.startSessionEvent(key)

    /**
     * Uses the same key space as startSessionEvent, so a start and an end with the same key refer
     * to one event in the monitor.
     */
    override fun endSessionEvent(key: String) = SessionTrackingMonitor.endSessionEvent(key)

    override fun getEventTiming(key: String): Long? =  SessionTrackingMonitor.getEventTiming(key)

    /**
     * Dispatches on the runtime type of eventType and passes the varargs on unchanged. A type that
     * is neither a track nor a screen event type is silently dropped, and nothing is sent.
     */
    override fun track(eventType: EvdeMexModule.Delegate.AnalyticsEventType, vararg args: Any) {

        if (eventType is EvdeMexModule.Delegate.AnalyticsTrackEventType) {
            trackCta(eventType, *args)
        } else if (eventType is EvdeMexModule.Delegate.AnalyticsScreenEventType) {
            trackScreen(eventType, *args)
        }
    }

    /**
     * Branch order inside the when does not matter; TRACK_UPLOAD_VIDEO sits before
     * TRACK_VIDEO_ENCODE_CROP without effect.
     */
    override fun trackCta(eventType: EvdeMexModule.Delegate.AnalyticsTrackEventType, vararg args: Any) {

        // A new map for each call, so properties from one event never leak into the next. Later
        // writes to the same key replace earlier ones.
        val properties = hashMapOf<String, JsonElement>()
        // Used as the event name by every branch that does not assign ctaName, for example
        // TRACK_BE_FEATURED, TRACK_ORDER_HISTORY and TRACK_HOW_IT_WORKS.
        var ctaName = "CTA Selected"

        // Cases follow the declaration order of AnalyticsTrackEventType
        when (eventType) {
            AnalyticsTrackEventType.TRACK_ORDER_REVIEW -> {
                addComponentFields(properties, "screen", "Checkout")
                ctaName = "Checkout Started"

                // Arguments are checked by type, so their order and count don't matter. If two
                // EvdeMexProduct values are passed, the last one wins because it overwrites the
                // same keys. Arguments of other types are ignored.
                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] =
                                JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                    }
                }

                // The flag is read from the current flags on each call, so a change to the flag
                // shows up in the next event without restarting anything.
                if (featureFlagManager.currentFlags().flag<EvdeMexAuthRequired>().enabled) {
                    properties["test_variant"] = JsonPrimitive("Auth Required - On Upload")
                } else {
                    properties["test_variant"] = JsonPrimitive("Auth Not Required - On Upload")
                }
            }

            AnalyticsTrackEventType.TRACK_ORDER_COMPLETE -> {
                addComponentFields(properties, "button", "Order Completed",
                    itemDescription = "A fan successfully places an order",
                    itemQuantity = 1)
                ctaName = "Order Completed"

                // Here productId and skuId come from OrderDetails rather than from
                // EvdeMexProduct and TimeSlotGroup. If both kinds are passed, only the names
                // come from the latter two.
                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_product_name"] =
                                JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                        is OrderDetails -> {
                            // If orderItem or timeSlot is null, the key is still written. With
                            // kotlinx.serialization, JsonPrimitive of a null String or Number
                            // gives JsonNull, so the property is sent as null rather than left
                            // out.
                            properties["component_productId"] = JsonPrimitive(arg.orderItem?.productId)
                            properties["component_skuId"] = JsonPrimitive(arg.timeSlot?.skuId)

                            // Treats total as an amount in hundredths and shifts the decimal point
                            // two places, for example 1999 becomes 19.99 and 5 becomes 0.05. The
                            // result is sent as a string, not a number.
                            val finalTotal = BigDecimal(arg.total).movePointLeft(2)
                            properties["component_price_amount"] =
                                JsonPrimitive(finalTotal.toString())
                        }
                    }
                }

                if (featureFlagManager.currentFlags().flag<EvdeMexAuthRequired>().enabled) {
                    properties["test_variant"] = JsonPrimitive("Auth Required - On Upload")
                } else {
                    properties["test_variant"] = JsonPrimitive("Auth Not Required - On Upload")
                }
            }

            // No ctaName assignment here, so the event goes out under the default name with only
            // the component fields set.
            AnalyticsTrackEventType.TRACK_BE_FEATURED -> {
                addComponentFields(properties, "button", "Be Featured",
                    itemDescription = "Take Over Times Square")
            }

            AnalyticsTrackEventType.TRACK_ORDER_HISTORY -> {
                addComponentFields(properties, "track", "Order History",
                    itemDescription = "A fan taps on the Order History button on the PDP")
            }

            AnalyticsTrackEventType.TRACK_HOW_IT_WORKS -> {
                addComponentFields(properties, "screen", "How it Works Carousel",
                    itemDescription = "15 second video to the TSX screen")
            }

            // Keeps the default event name. Adds the product and the test variant to the component
            // fields.
            AnalyticsTrackEventType.TRACK_UPLOAD_VIDEO -> {
                addComponentFields(properties, "button", "Upload Video",
                    itemDescription = "Upload 15 second video to the TSX screen")

                // Only the first EvdeMexProduct among the arguments is used. Any further
                // products are ignored.
                args.firstNotNullOfOrNull { it as? EvdeMexProduct }?.let { product ->
                    properties["component_productId"] = JsonPrimitive(product.id)
                    properties["component_product_name"] = JsonPrimitive(product.title)
                }

                if (featureFlagManager.currentFlags().flag<EvdeMexAuthRequired>().enabled) {
                    properties["test_variant"] = JsonPrimitive("Auth Required - On Upload")
                } else {
                    properties["test_variant"] = JsonPrimitive("Auth Not Required - On Upload")
                }
            }

            AnalyticsTrackEventType.TRACK_VIDEO_ENCODE_CROP -> {
                // The arguments are positional: the third is itemDescription and the two nulls are
                // itemText and itemQuantity. Because they are null, component_text and
                // component_quantity are left out of the map entirely.
                addComponentFields(properties, "track", "Crop Encoded",
                    "Video Encoded after Crop",
                    null, null)
                ctaName = "Video Encoded"

                args.forEach { arg ->
                    when (arg) {
                        is Long -> {
                            // Divides by 1000, rounds to the nearest whole number and never goes
                            // below 1, for example 2400 gives 2, 2600 gives 3 and 300 gives 0
                            // before being raised to 1. Only a Long argument matches; an Int with
                            // the same value is ignored.
                            properties["encoding_time"] = JsonPrimitive(maxOf(1, (arg/1000.0).roundToInt()))
                        }
                        is VideoMetaData -> {
                            // Keeps the text after the first slash, so "video/mp4" becomes "mp4".
                            // A format with no slash is kept whole, and a null format is sent as
                            // JSON null.
                            properties["video_format"] = JsonPrimitive(arg.format?.substringAfter("/"))
                            properties["resolution"] = JsonPrimitive(arg.resolution)
                            // Divides by one million and rounds, with halves going up: 8,500,000
                            // gives 9 and 400,000 gives 0. Unlike encoding_time, there is no lower
                            // bound of 1.
                            properties["bitrate"] = JsonPrimitive(arg.bitrate?.let {
                                (it.toLong() / 1000000.0).roundToInt()
                            })
                            properties["fps"] = JsonPrimitive(arg.fps)
                            // Same rounding as bitrate, for example 12,400,000 becomes 12. A null
                            // size is sent as JSON null.
                            properties["video_size"] = JsonPrimitive(arg.size?.let {
                                (it.toLong() / 1000000.0).roundToInt()
                            })
                        }
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                    }
                }
            }

            AnalyticsTrackEventType.TRACK_VIDEO_ENCODE_DECORATOR -> {
                // Uses the same argument handling as the crop branch, plus a list of tools. Only
                // the component name, the description and the event name differ.
                addComponentFields(properties, "track", "Decorator Encoded",
                    "Video Encoded after Decorator",
                    null, null)
                ctaName = "Creative Tools Applied"

                args.forEach { arg ->
                    when (arg) {
                        is Long -> {
                            properties["encoding_time"] = JsonPrimitive(maxOf(1, (arg/1000.0).roundToInt()))
                        }
                        is VideoMetaData -> {
                            properties["video_format"] = JsonPrimitive(arg.format?.substringAfter("/"))
                            properties["resolution"] = JsonPrimitive(arg.resolution)
                            properties["bitrate"] = JsonPrimitive(arg.bitrate?.let {
                                (it.toLong() / 1000000.0).roundToInt()
                            })
                            properties["fps"] = JsonPrimitive(arg.fps)
                            properties["video_size"] = JsonPrimitive(arg.size?.let {
                                (it.toLong() / 1000000.0).roundToInt()
                            })
                        }
                        is List<*> -> {
                            // Only String items are kept, for example listOf("Text", 3, "Sticker")
                            // becomes ["Text","Sticker"]. An empty list or one with no strings
                            // still writes an empty array. If two lists are passed, the later one
                            // replaces the first.
                            properties["tools_applied"] = buildJsonArray {
                                arg.forEach { item ->
                                    if (item is String) {
                                        add(JsonPrimitive(item))
                                    }
                                }
                            }
                        }
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                    }
                }
            }
            // Same argument handling as TRACK_ORDER_REVIEW, but it adds no test_variant and is
            // sent under its own event name.
            AnalyticsTrackEventType.TRACK_PREVIEW_CONTINUE -> {
                addComponentFields(properties, "button", "Preview Screen",
                    itemDescription = "A fan clicks on Continue from the Preview screen",
                    itemQuantity = 1)
                ctaName = "Product Added"

                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                    }
                }
            }
            AnalyticsTrackEventType.TRACK_INITIATE_CHECKOUT -> {
                addComponentFields(properties, "button", "Checkout",
                    itemDescription = "A fan clicks on Checkout button",
                    itemQuantity = 1)
                // Counts down once for the product and once for an order with a requested time slot
                var index = 2

                // The TimeSlotGroup case writes the same component_skuId key as the Order case.
                // Whichever comes later in args sets the final value, and neither case changes
                // index.
                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                            index--
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                        is Order -> {
                            // An Order without a requested time slot adds no properties and does
                            // not decrement index, so on its own it cannot complete the checkout
                            // step.
                            arg.requestedTimeSlot?.let {
                                properties["component_skuId"] = JsonPrimitive(it.skuId)
                                // Uses the same two-place shift as the order total, for example
                                // 2500 gives "25.00". The price comes from the requested slot, not
                                // from the order.
                                val finalTotal = BigDecimal(it.price).movePointLeft(2)
                                properties["component_price_amount"] =
                                    JsonPrimitive(finalTotal.toString())
                                index--
                            }
                        }
                    }
                }

                // Sending requires two decrements, for example one EvdeMexProduct plus one Order
                // with a requested time slot. A checkout with no chosen slot leaves index at 1, so
                // no event is sent. Two products would also reach zero.
                ctaName = if (index == 0) "Checkout Step Completed" else ""
            }
            // Each of the live-stream branches sets only component type, name, description and
            // text, and adds no argument data. Any args passed are ignored.
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_HOME_SCREEN_TILE -> {
                addComponentFields(properties, "button", "Watch Live - Livestream Button",
                    itemDescription = "The CTA button for the livestream home screen tile", itemText = "Enter Livestream")
                // This is the same as the initial value. The TRACK_LIVE_STREAM branches differ
                // only in their component fields.
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_IN_PROGRESS_ORDER -> {
                addComponentFields(properties, "button", "Watch Live - Livestream Button",
                    itemDescription = "The button to access the livestream from the context of an in-progress order", itemText = "Watch Live")
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_PDP -> {
                addComponentFields(properties, "button", "Watch Live - Livestream Button",
                    itemDescription = "The button to access the livestream from a EvdeMex PDP", itemText = "TSX Livestream")
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_PDP_IN_TIMES_SQUARE -> {
                addComponentFields(properties, "button", "Watch Live - In Times Square Button",
                    itemDescription = "The button to access the screen directions tab of Watch Live modal", itemText = "In Times Square")
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_ORDER_CONFIRMATION -> {
                addComponentFields(properties, "button", "Watch Live - Livestream Button",
                    itemDescription = "The button to access the livestream from the Order Complete modal", itemText = "Watch Live")
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_STREAM -> {
                addComponentFields(properties, "button", "Watch Live Segmented Control",
                    itemDescription = "The navigation control allowing the user to switch between livestream and directions to screen", itemText = "TSX Livestream")
                ctaName = "CTA Selected"
            }
            AnalyticsTrackEventType.TRACK_LIVE_STREAM_IN_TIMES_SQAURE -> {
                addComponentFields(properties, "button", "Watch Live Segmented Control",
                    itemDescription = "The navigation control allowing the user to switch between livestream and directions to screen", itemText = "In Times Square")
                ctaName = "CTA Selected"
            }
        }

        // A blank name means nothing is sent. A checkout that never reaches zero relies on this.
        if (ctaName.isNotBlank()) {
            // Takes the map as built, including any JsonNull entries. An empty or blank name skips
            // the call completely, so no partial event is sent.
            analyticsManager.callTrack(ctaName, properties)
        }
    }

    /**
     * Builds screen-view events the same way trackCta builds CTA events, but sends them through
     * callScreen. Here the name starts blank, so only types handled by a branch produce an event.
     */
    override fun trackScreen(eventType: EvdeMexModule.Delegate.AnalyticsScreenEventType, vararg args: Any) {
        val properties = hashMapOf<String, JsonElement>()
        var screenName = ""

        when(eventType) {

            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_DECORATOR -> {
                // The third argument is positional, so "Imgly Decorator" becomes
                // component_description.
                addComponentFields(properties, "screen", "Creative Tools", "Imgly Decorator")
                screenName = "Screen Viewed"

                // As in trackCta, only the first EvdeMexProduct argument is recorded.
                args.firstNotNullOfOrNull { it as? EvdeMexProduct }?.let { product ->
                    properties["component_productId"] = JsonPrimitive(product.id)
                    properties["component_product_name"] = JsonPrimitive(product.title)
                }
            }

            // Schedule, time-slot selection and find-availability screens differ only in
            // component_name. All three take the product and slot from args in the same way.
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_SCHEDULE -> {
                addComponentFields(properties, "screen", "Schedule Air Time")
                screenName = "Screen Viewed"

                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                    }
                }
            }

            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_TIME_SLOT_SELETION -> {
                addComponentFields(properties, "screen", "All Air Times Table")
                screenName = "Screen Viewed"

                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                    }
                }
            }

            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_HOME -> {
                addComponentFields(properties, "screen", "Home Screen", "EvdeMex Home")
                screenName = "Screen Viewed"
            }

            // Sent as "Product Viewed" instead of "Screen Viewed". Only the first EvdeMexProduct
            // in args is used.
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_PDP -> {
                addComponentFields(properties, "screen", "Pixel Star PDP",
                    itemDescription = "15 second video to the TSX screen")
                screenName = "Product Viewed"

                args.firstNotNullOfOrNull { it as? EvdeMexProduct }?.let { product ->
                    properties["component_productId"] = JsonPrimitive(product.id)
                    properties["component_product_name"] = JsonPrimitive(product.title)
                }
            }

            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_PACKAGE_FIND_AVAILABILITY -> {
                addComponentFields(properties, "screen", "Find Availability")
                screenName = "Screen Viewed"

                args.forEach { arg ->
                    when (arg) {
                        is EvdeMexProduct -> {
                            properties["component_productId"] = JsonPrimitive(arg.id)
                            properties["component_product_name"] = JsonPrimitive(arg.title)
                        }
                        is TimeSlotGroup -> {
                            properties["component_skuId"] = JsonPrimitive(arg.skuId)
                            properties["component_sku_name"] = JsonPrimitive(arg.name)
                        }
                    }
                }
            }

            // The only screen event that adds component_quantity and the test_variant taken from
            // the auth flag.
            EvdeMexModule.Delegate.AnalyticsScreenEventType.SCREEN_CROP_PREVIEW -> {
                addComponentFields(properties, "screen", "Crop Preview",
                    itemDescription = "15 second video to the TSX screen",
                    itemQuantity = 1)
                screenName = "Screen Viewed"

                args.firstNotNullOfOrNull { it as? EvdeMexProduct }?.let { product ->
                    properties["component_productId"] = JsonPrimitive(product.id)
                    properties["component_product_name"] = JsonPrimitive(product.title)
                }

                if (featureFlagManager.currentFlags().flag<EvdeMexAuthRequired>().enabled) {
                    properties["test_variant"] = JsonPrimitive("Auth Required - On Upload")
                } else {
                    properties["test_variant"] = JsonPrimitive("Auth Not Required - On Upload")
                }
            }

            else -> screenName = ""
        }

        // Skips the call when no branch set a name, so unhandled screen types send nothing.
        if (screenName.isNotBlank()) {
            analyticsManager.callScreen(screenName, properties)
        }
    }

    /**
     * Emits again whenever either the account or the agreement list emits. An agreement the
     * account has already acknowledged wins over one with the same id in the general list. If
     * neither has the id, or the account is null and the list has no match, it emits null.
     */
    override fun legalAgreement(legalAgreementId: String) =
        combine(accountModule.account(), accountModule.legalAgreements()) { account, agreements ->
            account?.acknowledgedLegalAgreements?.firstOrNull { it.id == legalAgreementId }
                ?: agreements.firstOrNull { it.id == legalAgreementId }
        }

    /**
     * Relaunches the app at the splash screen and then ends the process. It does not return
     * normally.
     */
    override fun fatalException(e: Throwable, thread: Thread?, currentProductId: String?) {
        val intent = Intent(context, SplashScreenActivity::class.java)
        // The product id goes along as an extra so the relaunched splash screen can read it. A
        // null id is still put as the extra.
        intent.putExtra("fatalCrashEvdemexProductId", currentProductId)
        // Together these flags start the splash screen in a new task and clear the existing back
        // stack, so the user does not come back to the activities that crashed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The activity has to be started before the process is killed, or the relaunch request
        // would never be sent.
        context.startActivity(intent)
        Process.killProcess(Process.myPid())
        // Reached only if killProcess has not already ended the process. It exits with status 2.
        exitProcess(2)
    }

    /**
     * Token registration is handed entirely to the notifications manager.
     */
    override fun registerNotifications() {
        notificationsManager.registerToken()
    }

    /**
     * Writes the shared component_* keys into the given map and overwrites any earlier values.
     * Optional values that are null are left out, unlike the JsonPrimitive(null) writes in the
     * callers, which store JSON null.
     */
    private fun addComponentFields(
        properties: HashMap<String, JsonElement>,
        type: String,
        name: String,
        itemDescription: String? = null,
        itemText: String? = null,
        itemQuantity: Int? = null
    ) {
        // Type and name are always set, so every tracked event carries at least these two keys.
        properties["component_type"] = JsonPrimitive(type)
        properties["component_name"] = JsonPrimitive(name)

        itemDescription?.let { properties["component_description"] = JsonPrimitive(it) }
        itemText?.let { properties["component_text"] = JsonPrimitive(it) }
        // A quantity of 0 is still written, because only null is skipped.
        itemQuantity?.let { properties["component_quantity"] = JsonPrimitive(it) }
    }

}
