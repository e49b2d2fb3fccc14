/*
 * Defines the sign-in flow's navigation destinations as Route subclasses, each carrying a plain
 * path and its sign-in requirements. Each screen's companion `path` is a template with
 * placeholders in braces, while `parameterizedPath` fills those placeholders from the instance's
 * data to build the concrete destination.
 */
package com.jalrovio.android.module.account.ui.navigation

import android.net.Uri
import com.google.gson.Gson
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route

sealed class AccountSignInRoute(
    override val path: String,
    override val requiresSignedInUser: Boolean = false,
    override val requiredUserAttributes: List<RequiredUserAttribute>? = null
) : Route {

    data class SignInScreen(val emailAddress: String? = null) : AccountSignInRoute(
        path = "signIn",
        requiresSignedInUser = false,
        requiredUserAttributes = null
    ) {
        companion object {
            const val path = "signIn/?emailAddress={emailAddress}"
        }
        /**
         * The email goes in as an optional query argument, so a null email yields "signIn/?" with
         * no parameter after it.
         */
        val parameterizedPath: String
            get() = "signIn/?${emailAddress?.let { "emailAddress=$it" } ?: ""}"
    }

    data class EmailConfirmationScreen(val emailAddress: String) : AccountSignInRoute(
        path = "emailConfirmation",
        requiresSignedInUser = false
    ) {
        companion object {
            const val path = "emailConfirmation/{emailAddress}"
        }
        val parameterizedPath: String
            get() = "emailConfirmation/${emailAddress}"
    }

    /**
     * This is the only screen here that requires a signed-in user.
     */
    data class ProfileSetupScreen(
        val account: Account,
        val userAttributes: List<RequiredUserAttribute>,
    ) : AccountSignInRoute(
        path = "profileSetup",
        requiresSignedInUser = true
    ) {
        companion object {
            const val path = "profileSetup/{account}/{userAttributes}"
        }
        /**
         * The account and the attribute list are serialized to JSON and then URI-encoded, so that
         * characters such as slashes stay inside one path segment each.
         */
        val parameterizedPath: String
            get() = "profileSetup/${Uri.encode(Gson().toJson(account))}/${Uri.encode(Gson().toJson(userAttributes))}"
    }

}
