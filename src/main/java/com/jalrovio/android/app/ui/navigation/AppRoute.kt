/*
 * Defines the app's routes as a sealed hierarchy. Every path is built from the "app" prefix, and
 * every route carries the Route sign-in flags, which default to no signed-in user and no required
 * attributes. Fixed routes are singleton objects, while FailedSignIn is a data class so it can
 * carry an optional email address.
 */
package com.jalrovio.android.app.ui.navigation

import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route

sealed class AppRoute(
    override val path: String,
    override val requiresSignedInUser: Boolean = false,
    override val requiredUserAttributes: List<RequiredUserAttribute>? = null
) : Route {

    companion object {
        const val basePath = "app"
    }

    object Deeplink : AppRoute("$basePath/deeplink")
    object Home : AppRoute("$basePath/home")
    /**
     * Kept distinct from EvdeMex, which is "app/evdemex/details".
     */
    object EvdeMexDeeplink : AppRoute("$basePath/evdemex")
    data class FailedSignIn(
        val emailAddress: String? = null
    ) : AppRoute("$basePath/failedAccountSignIn") {
        companion object {
            /**
             * This is the route pattern with an emailAddress placeholder. The instance's inherited
             * path, "app/failedAccountSignIn", has no query part.
             */
            const val path = "$basePath/failedAccountSignIn/?emailAddress={emailAddress}"
        }

        val parameterizedPath: String
            get() = "$basePath/failedAccountSignIn/?" + (emailAddress?.let { "emailAddress=$it" } ?: "")
    }

    // Modal Graph Routes

    @Suppress("SpellCheckingInspection")
    object AccountSignIn : AppRoute("${basePath}/accountSignIn")

    // Nested Graph Routes

    object EvdeMex : AppRoute("$basePath/evdemex/details")
    object Stream : AppRoute("$basePath/stream")
    object Account : AppRoute("$basePath/account", requiresSignedInUser = false)
}
