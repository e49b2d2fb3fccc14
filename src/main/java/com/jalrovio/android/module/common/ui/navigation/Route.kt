package com.jalrovio.android.module.common.ui.navigation

interface Route {
    /**
     * Represents the base path for the route.
     * See [ParameterizedRoute] for more information on passing args along with [Route] paths.
     */
    val path: String
    /**
     * Null and an empty list are distinct values; callers must handle both.
     */
    val requiredUserAttributes: List<RequiredUserAttribute>?
    val requiresSignedInUser: Boolean
}
