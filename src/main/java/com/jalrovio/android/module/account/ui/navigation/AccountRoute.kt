/*
 * Defines the account screen routes as a sealed hierarchy, each carrying its path and its sign-in
 * and user-attribute requirements. The overview route also holds two flags that are written into
 * its navigable path.
 */
package com.jalrovio.android.module.account.ui.navigation

import com.jalrovio.android.module.common.ui.navigation.ParameterizedRoute
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route

sealed class AccountRoute(
    private val routePath: String,
    override val requiresSignedInUser: Boolean = false,
    override val requiredUserAttributes: List<RequiredUserAttribute>? = null,
) : Route {

    /**
     * For Overview this gives "account/overview" without placeholders, unlike the companion
     * template.
     */
    override val path: String
        get() = routePath

    companion object {
        const val basePath = "account"
    }

    /**
     * Requires a signed-in user with first and last name.
     */
    object MyAccount : AccountRoute(
        routePath = "$basePath/myAccount",
        requiredUserAttributes = listOf(
            RequiredUserAttribute.FIRST_NAME,
            RequiredUserAttribute.LAST_NAME,
        ),
        requiresSignedInUser = true,
    )

    data class Overview(
        val accountDeletionSuccess: Boolean = false,
        val showAlreadySignedInError: Boolean = false,
    ) : AccountRoute(
        routePath = "$basePath/overview",
        requiresSignedInUser = false,
    ),
        ParameterizedRoute {

        /**
         * For example, Overview(accountDeletionSuccess = true) gives
         * "account/overview/true/false", which matches the template below.
         */
        override val parameterizedPath: String
            get() = "$basePath/overview/${accountDeletionSuccess}/${showAlreadySignedInError}"

        companion object {
            /**
             * This template is registered in the navigation graph, and its placeholder names must
             * match the argument names declared there.
             */
            const val path: String = "$basePath/overview/{accountDeletionSuccess}/{showAlreadySignedInError}"
        }
    }
}
