/*
 * Registers a nested navigation graph under the caller's route name that starts at the media
 * player, then adds event details and events overview destinations, each with its own transitions.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.navArgument
import androidx.navigation.navigation
import androidx.navigation.compose.composable

fun NavGraphBuilder.streamGraph(routeName: String) {
    navigation(startDestination = StreamRoute.MediaPlayer.path, route = routeName) {
        composable(
            route = StreamRoute.MediaPlayer.path,
            enterTransition = SlideInVerticalLambda,
            exitTransition = SlideOutVerticalLambda,
            content = MediaPlayerRouteLambda
        )
        // The {eventId} placeholder must match the argument's name, so "stream/event/42" yields
        // the string "42".
        composable(
            route = "stream/event/{eventId}",
            arguments = listOf(
                navArgument(name = "eventId", builder = EventIdArgumentLambda)
            ),
            enterTransition = SlideInHorizontalLambda,
            exitTransition = SlideOutHorizontalLambda,
            content = EventScreenLambda
        )
        // Popping back to this screen shows it at once, and popping it off slides it out.
        composable(
            route = StreamRoute.EventsOverview.path,
            enterTransition = EventsOverviewSlideInLambda,
            popEnterTransition = NoEnterTransitionLambda,
            popExitTransition = EventsOverviewSlideOutLambda,
            content = EventsLandingLambda
        )
    }
}
