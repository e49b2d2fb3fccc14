/*
 * Defines the stream module's routes, each built on the "stream" base path, none needing a
 * signed-in user or any user attributes.
 */
package com.jalrovio.android.module.stream.ui.navigation

import com.jalrovio.android.module.common.ui.navigation.ParameterizedRoute
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route

public sealed class StreamRoute(
    override val path: String,
    override val requiresSignedInUser: Boolean = false,
    override val requiredUserAttributes: List<RequiredUserAttribute>? = null
) : Route {

    public object MediaPlayer : StreamRoute(
        path = "$basePath/mediaPlayer",
        requiresSignedInUser = false,
        requiredUserAttributes = null
    )

    public object EventsOverview : StreamRoute(
        path = "$basePath/events",
        requiresSignedInUser = false,
        requiredUserAttributes = null
    )

    /**
     * EventDetails holds three forms of its address. path "stream/event" is the route's own path.
     * The companion path "stream/event/{eventId}" is the pattern with a placeholder.
     * parameterizedPath fills in the id, so eventId "42" gives "stream/event/42", which
     * StreamNavigator navigates to.
     */
    public data class EventDetails(val eventId: String) : StreamRoute(
        path = "$basePath/event",
        requiresSignedInUser = false,
        requiredUserAttributes = null
    ), ParameterizedRoute {
        override val parameterizedPath: String
            get() = "$basePath/event/$eventId"

        public companion object {
            public const val path: String = "$basePath/event/{eventId}"
        }
    }

    public companion object {
        public const val basePath: String = "stream"
    }
}
