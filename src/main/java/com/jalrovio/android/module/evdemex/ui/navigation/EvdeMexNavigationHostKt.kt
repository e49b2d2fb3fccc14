/*
 * Builds a nested navigation graph under the caller's route name and adds it to the enclosing
 * graph, with the details route as its start destination. Each composable entry pairs a route
 * pattern with typed arguments and defaults, plus slide or no-op transitions. It then passes the
 * animation scope receiver and the back stack entry to a screen lambda, which reads the arguments
 * from that entry. Entering the graph by routeName opens the details screen with navigationTarget
 * set to its "NONE" default.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable

/**
 * The nested builder reuses the outer builder's provider, so its destinations use the same
 * navigators. destination(...) builds the nested graph and adds it under routeName, which is the
 * route callers navigate to in order to enter at the start destination.
 */
@ExperimentalComposeUiApi
fun NavGraphBuilder.evdeMexGraph(routeName: String) = this.destination(
    NavGraphBuilder(
        provider = provider,
        startDestination = "evdemex/details/{navigationTarget}",
        route = routeName
    ).apply {
        // The "NONE" default lets the start destination resolve without a value. Enter slides in
        // from the right by the full width, and pop exit slides out to the left by the full width.
        // Leaving this screen forward and popping back to it do not animate it.
        composable(
            route = "evdemex/details/{navigationTarget}",
            arguments = listOf(
                navArgument("navigationTarget") {
                    type = NavType.StringType
                    defaultValue = "NONE"
                }
            ),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { slideOutHorizontally { -it } }
        ) {
            EvdeMexDetailsScreenLambda(this, it)
        }

        // Only enter and exit are given, so the composable() defaults reuse them for pop
        // transitions: this screen enters from the left and leaves to the left in both directions.
        composable(
            route = "evdemex/signedInDetails/{navigationTarget}",
            arguments = listOf(
                navArgument("navigationTarget") {
                    type = NavType.StringType
                    defaultValue = "NONE"
                }
            ),
            enterTransition = { slideInHorizontally { -it } },
            exitTransition = { slideOutHorizontally { -it } }
        ) {
            SignedInEvdeMexDetailsRouteLambda(this, it)
        }

        // The Boolean path segment defaults to false. Enter starts a quarter of the height below
        // its final place, so on a 2000 px tall container it starts 500 px down. Pop enter falls
        // back to this same slide.
        composable(
            route = "evdemex/gallery/{showConversionError}",
            arguments = listOf(
                navArgument("showConversionError") {
                    type = NavType.BoolType
                    defaultValue = false
                }
            ),
            enterTransition = { slideInVertically { it / 4 } },
            exitTransition = { ExitTransition.None },
            popExitTransition = { slideOutVertically { it / 4 } }
        ) {
            MediaGalleryRouteLambda(this, it)
        }

        // No arguments are declared here, and the route string comes from EvdeMexRoute.Crop.path.
        composable(
            route = EvdeMexRoute.Crop.path,
            enterTransition = { slideInHorizontally { -it } },
            exitTransition = { ExitTransition.None }
        ) {
            CropRouteLambda(this, it)
        }

        // Unlike most forward screens here, this one enters from the left and exits toward the
        // right.
        composable(
            route = "evdemex/imageCrop/{imageIndex}",
            arguments = listOf(navArgument("imageIndex" ) {
                // imageIndex is a required Int path segment with no default, and a non-numeric
                // value will not match this route. This route shows the crop of one image.
                this.type = NavType.IntType
            }),
            enterTransition = { slideInHorizontally { -it } },
            exitTransition = { slideOutHorizontally { it } }
        ) {
            SingleImageCropRouteLambda(this, it)
        }

        // Pop enter is None, so returning to the preview from a later screen shows it without a
        // slide.
        composable(
            route = EvdeMexRoute.Preview.path,
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None }
        ) {
            PreviewRouteLambda(this, it)
        }

        // The arguments are declared in a different order from the route, which is fine because
        // they match by name. For example, "evdemex/schedule/?modifyOrderId=42" gives
        // modifyOrderId "42" and targetBundleTimeSlotId null.
        composable(
            route = "evdemex/schedule/?targetBundleTimeSlotId={targetBundleTimeSlotId}&modifyOrderId={modifyOrderId}",
            arguments = listOf(
                navArgument("modifyOrderId") {
                    type = NavType.StringType
                    // Query arguments have to be nullable with a null default to be left out of
                    // the route. Otherwise navigating to "evdemex/schedule/" alone would not
                    // match.
                    nullable = true
                    defaultValue = null
                },
                navArgument("targetBundleTimeSlotId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            ),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None }
        ) {
            ScheduleRouteLambda(this, it)
        }

        // The route string has no modifyOrderId placeholder, so navigating by "evdemex/checkout"
        // leaves that argument at its null default. The screen slides up from the bottom and exits
        // back down.
        composable(
            route = "evdemex/checkout",
            arguments = listOf(
                navArgument("modifyOrderId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            ),
            enterTransition = { slideInVertically { it } },
            exitTransition = { slideOutVertically { it } }

        ) {
            CheckoutRouteLambda(this, it)
        }

        // The route comes from EvdeMexRoute.PromoCodeEntry.path, with no declared arguments. The
        // screen enters from the right and exits to the left.
        composable(
            route = EvdeMexRoute.PromoCodeEntry.path,
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { slideOutHorizontally { -it } }
        ) {
            PromoCodeEntryRouteLambda(this, it)
        }

        // The confirmation slides up from the bottom edge on entry and back down on exit.
        composable(
            route = EvdeMexRoute.OrderConfirmation.path,
            enterTransition = { slideInVertically { it } },
            exitTransition = { slideOutVertically { it } }

        ) {
            OrderConfirmationRouteLambda(this, it)
        }

        // orderId has no default and is not nullable, so it must appear in the path. For example,
        // "evdemex/orderDetails/A1" matches with modificationSuccessType null.
        composable(
            route = "evdemex/orderDetails/{orderId}?modificationSuccessType={modificationSuccessType}",
            arguments = listOf(
                navArgument("orderId") {
                    type = NavType.StringType
                },
                navArgument("modificationSuccessType") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            ),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { slideOutHorizontally { -it } }
        ) {
            OrderDetailsRouteLambda(this, it)
        }

        // orderId is a required String path segment, and this screen uses the same horizontal
        // slides as order details.
        composable(
            route = "evdemex/packageAirTimes/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { slideOutHorizontally { -it } }
        ) {
            PackageAirTimesRouteLambda(this, it)
        }

        // This keeps the same required orderId and horizontal slides as the air-times route.
        composable(
            route = "evdemex/keepsake/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { slideOutHorizontally { -it } }
        ) {
            KeepsakeRouteLambda(this, it)
        }

        // "evdemex/timeSlotSelection/false?filterSkuId=S" yields showOtherProducts false and
        // filterSkuId "S". Leaving out the query gives filterSkuId null.
        composable(
            route = "evdemex/timeSlotSelection/{showOtherProducts}?filterSkuId={filterSkuId}",
            arguments = listOf(
                navArgument("filterSkuId") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("showOtherProducts") { type = NavType.BoolType; defaultValue = true }),
            enterTransition = { slideInHorizontally { it } },
            exitTransition = { slideOutHorizontally { -it } },
        ) {
            TimeslotSelectionRouteLambda(this, it)
        }

        // The route comes from EvdeMexRoute.ChallengeSubmission.path. The screen slides up from
        // the bottom on entry and back down on exit.
        composable(
            route = EvdeMexRoute.ChallengeSubmission.path,
            enterTransition = { slideInVertically { it } },
            exitTransition = { slideOutVertically { it } }
        ) {
            ChallengeSubmissionRouteLambda(this, it)
        }

        // emailAddress has no navArgument, so it is read as a String without a default and must be
        // present for the route to match. On exit the screen slides upward off the top instead of
        // back down.
        composable(
            route = "evdemex/challenge/thankYou/{emailAddress}",
            enterTransition = { slideInVertically { it } },
            exitTransition = { slideOutVertically { -it } }
        ) {
            ChallengeThankYouRouteLambda(this, it)
        }

        // Here navigationTarget is an optional query defaulting to null, unlike the details routes
        // where it is a path segment defaulting to "NONE". eventId is required.
        composable(
            route = "evdemex/livestream/{eventId}?navigationTarget={navigationTarget}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType },
                navArgument("navigationTarget") { type = NavType.StringType; nullable = true; defaultValue = null }
            ),
            enterTransition = { slideInVertically { it } },
            exitTransition = { slideOutVertically { -it } },
        ) {
            LiveStreamRouteLambda(this, it)
        }

        // The full-screen live stream takes only eventId and uses no animation, so switching
        // between the two views does not slide.
        composable(
            route = "evdemex/livestreamfull/{eventId}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType }
            ),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
        ) {
            LiveStreamFullScreenRouteLambda(this, it)
        }

        // All four transitions are None, so the decorator appears and disappears instantly when
        // opened, left or popped.
        composable(
            route = EvdeMexRoute.Decorator.path,
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None }
        ) {
            DecoratorRouteLambda(this, it)
        }
    }
)
