package com.jalrovio.android.module.common.ui.navigation

/**
 * This [Route] definition represents a [Route] definition that accepts a parameter with a
 * route path. As opposed to normal [Route] definitions where the path may not change based on
 * passed data, this definition accepts data and stores it in the path.
 */
interface ParameterizedRoute : Route {
    /**
     * Holds the passed data within the path, while path stays the base.
     */
    val parameterizedPath: String
}
