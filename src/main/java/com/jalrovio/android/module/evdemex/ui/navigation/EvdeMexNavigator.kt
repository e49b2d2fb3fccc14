/*
 * Sends the evdemex module's navigation requests to a Jetpack Navigation NavHostController. While
 * a PreviewActivity is registered, requests go to that activity's controller, or are handed back
 * as the activity's result. Deeplinks become product-details or livestream jobs launched on the
 * main dispatcher. Route objects go through navigateToRoute, sometimes after the repository's
 * current product is switched to the product of an order being modified. The earlier product id is
 * held in previousProductId and restored once, when order details are shown or when going back
 * onto order details or details. Calls made through navController do nothing until setup has
 * stored it.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import android.app.Activity
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.ParameterizedRoute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import com.jalrovio.android.module.evdemex.ui.screen.preview.PreviewActivity
import com.jalrovio.android.module.evdemex.ui.utils.isModifiedOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class EvdeMexNavigator(
    @set:VisibleForTesting
    var evdeMexRepository: EvdeMexRepository,
    var videoDetailsCache: VideoDetailsCache,
) : Navigator {
    /**
     * Null until setup is called. The `!!` uses inside the option lambdas only run after navigate
     * was invoked on a non-null controller.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var navController: NavHostController? = null

    /**
     * Holds the repository's product id from before a modify-order switch. It is restored and
     * cleared on the next OrderDetails route, or on going back onto order details or details.
     */
    private var previousProductId: String? = null

    /**
     * Set by setupPreviewActivity. When not null, it takes priority over navController for
     * decorator routes and for back navigation.
     */
    var previewActivityNavController: NavHostController? = null
    /**
     * Cleared when the activity is finished from here or is destroyed, so the routes that follow
     * go to navController again.
     */
    var previewActivity: PreviewActivity? = null

    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {
        // Deeplinks outside the prefix checked by deeplinkSupported are ignored without any error.
        if (!deeplinkSupported(deeplink)) return

        // Only the path matters here; the first segment is the module's own prefix and is dropped,
        // so a path of evdemex/product/42/pdp gives the segments product, 42, pdp.
        val segments = Uri.parse(deeplink).pathSegments.drop(1)
        // Unknown first segments fall through and nothing happens.
        when (segments.getOrNull(0)) {
            "product" -> {
                val productId = segments.getOrNull(1)

                // A product link without a third segment of pdp does nothing. A missing id is
                // still passed on as null.
                if (segments.getOrNull(2) == "pdp") {
                    // Each job runs in a new main-thread scope, so it is not cancelled together
                    // with any screen.
                    CoroutineScope(Dispatchers.Main).launch {
                        ProductDetailsNavigationJob(this@EvdeMexNavigator, productId, builder)
                    }
                }
            }

            "livestream" -> {
                val streamId = segments.getOrNull(1)
                // Unlike product links, a livestream link without an id is dropped here.
                streamId?.let {
                    CoroutineScope(Dispatchers.Main).launch {
                        LiveStreamNavigationJob(this@EvdeMexNavigator, it, builder)
                    }
                }
            }
        }
    }

    override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        // Only Checkout and Schedule carry an order to modify.
        val modifyOrderId = when (route) {
            is EvdeMexRoute.Checkout -> route.modifyOrderId
            is EvdeMexRoute.Schedule -> route.modifyOrderId
            else -> null
        }

        if (modifyOrderId != null) {
            // Switch to the product of the order being modified.
            CoroutineScope(Dispatchers.Main).launch {
                // The product id is saved before it is overwritten. If the product flow completes
                // empty, currentProductId becomes null. The navigation below waits for the first
                // emission.
                previousProductId = evdeMexRepository.currentProductId
                evdeMexRepository.currentProductId =
                    evdeMexRepository.product(modifyOrderId)
                        .firstOrNull()
                        ?.id

                // Runs after the repository update, so the destination sees the modified order's
                // product.
                navigateToRoute(route, builder)
            }
        } else {
            // Without an order to modify, navigation happens at once on the calling thread.
            navigateToRoute(route, builder)
        }
    }

    private fun navigateToRoute(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        // While the preview activity is open, only decorator routes stay in it; any other
        // route is handed back as the activity's result.
        previewActivity?.let {
            // Decorator routes fall through and are shown on the preview controller.
            if (route !is EvdeMexRoute.Decorator) {
                it.setResult(Activity.RESULT_OK)
                // The route is stored in PreviewActivity.Result so the caller can read it after
                // the activity result arrives.
                PreviewActivity.Result.route = route
                it.finish()
                previewActivity = null
                previewActivityNavController = null
                return
            }
        }

        // Showing order details puts back the product that was active before the modify-order
        // switch.
        if (route is EvdeMexRoute.OrderDetails) {
            previousProductId?.let {
                evdeMexRepository.currentProductId = it
                previousProductId = null
            }
        }

        if (route is EvdeMexRoute.Decorator) {
            // Example: with a preview activity open, a decorator route goes onto its controller;
            // otherwise it goes onto the main one.
            val mappedNavController = previewActivityNavController ?: navController
            mappedNavController?.navigate(route.path, builder ?: DecoratorNavOptions)
        } else {
            // The builder is ignored here. The stack is popped up to the graph's start
            // destination, which is kept, and single-top launch stops a second Details copy.
            if (route is EvdeMexRoute.Details) {
                navController?.navigate(route.parameterizedPath) {
                    navController!!.graph.startDestinationId.let { popUpTo(it) }
                    this.launchSingleTop = true
                }
            } else if (route is EvdeMexRoute.SignedInDetails) {
                navController?.navigate(route.parameterizedPath) {
                    navController!!.graph.startDestinationId.let { popUpTo(it) }
                    this.launchSingleTop = true
                }
            } else if (route is EvdeMexRoute.Preview) {
                navController?.navigate(route.path, PreviewNavOptions)
            } else if (route is EvdeMexRoute.MediaGallery) {
                // Details is pushed first, and it clears down to the start destination. The
                // gallery then goes on top of it, so going back from the gallery lands on details.
                if (route.withDetailsScreen) {
                    navigate(EvdeMexRoute.Details())
                }
                navController?.navigate(route.parameterizedPath, builder ?: MediaGalleryNavOptions)
            } else if (route is EvdeMexRoute.OrderConfirmation) {
                navController?.navigate(route.path) {
                    navController!!.graph.startDestinationId.let { popUpTo(it) }
                    this.launchSingleTop = true
                }
            } else if (route is EvdeMexRoute.ChallengeThankYou) {
                navController?.navigate(route.parameterizedPath) {
                    navController!!.graph.startDestinationId.let { popUpTo(it) }
                    this.launchSingleTop = true
                }
            } else if (route is ParameterizedRoute) {
                // Any other parameterized route uses its filled-in path. A caller's builder
                // replaces the empty default options.
                navController?.navigate(
                    route.parameterizedPath,
                    builder ?: ParameterizedNavOptions
                )
            } else {
                navController?.navigate(route.path, builder ?: DefaultRouteNavOptions)
            }
        }
    }

    /**
     * This reflects only the main controller, even while a preview activity is open.
     */
    override fun currentRoute() = navController?.currentDestination?.route

    override fun deeplinkSupported(deeplink: String) =
        deeplink.startsWith("https://deeplink.example/evdemex/")

    override val hasBackstack get() = navController?.previousBackStackEntry != null

    override fun navigateBack(route: Route?) {
        val mappedNavController = previewActivityNavController ?: navController
        mappedNavController?.run {
            // The previous entry is the one below the top. With fewer than two entries, getOrNull
            // gives null and the cleanup is skipped.
            val entries = this.currentBackStack.value
            val previousBackStackEntry = entries.getOrNull(entries.size - 2)

            val previousDestinationRoute = previousBackStackEntry?.destination?.route
            // Going back onto order details or details ends the editing flow.
            if (previousDestinationRoute == "evdemex/orderDetails/{orderId}?modificationSuccessType={modificationSuccessType}"
                || previousDestinationRoute == "evdemex/details/{navigationTarget}"
            ) {
                val currentActiveOrder = evdeMexRepository.currentActiveOrder()
                // True when a modified order's decorated video matches the one cached for its
                // order id, meaning the video was left unchanged.
                val isOriginalVideo =
                    currentActiveOrder != null
                            && currentActiveOrder.isModifiedOrder
                            && currentActiveOrder.videoDetails.decoratedVideoUri ==
                            currentActiveOrder.orderId
                        ?.let { videoDetailsCache.loadVideoDetails(it) }?.decoratedVideoUri
                // With no active order, localVideoUri reads as null, so cancelActiveOrder is still
                // called.
                if (currentActiveOrder?.videoDetails?.localVideoUri == null || isOriginalVideo) {
                    evdeMexRepository.cancelActiveOrder()
                }

                previousProductId?.let {
                    evdeMexRepository.currentProductId = it
                    previousProductId = null
                }
            }
        }

        // The block above does not change the back stack, so this is still the top entry.
        val currentRoute = mappedNavController?.currentBackStackEntry?.destination?.route
        when (currentRoute) {
            // Leaving the 3D preview finishes the activity as cancelled instead of popping. The
            // caller then gets no route.
            EvdeMexRoute.Preview3D.path -> {
                previewActivity?.setResult(Activity.RESULT_CANCELED)
                previewActivity?.finish()
                previewActivity = null
                previewActivityNavController = null
            }

            "evdemex/checkout" -> {
                // Pops back to the requested route and keeps it. If no route is given, or it is
                // not on the stack, only one entry is popped.
                if (route == null
                    || mappedNavController?.popBackStack(route.path, false) != true
                ) {
                    mappedNavController?.popBackStack()
                }
            }

            "evdemex/gallery/{showConversionError}" -> {
                val currentActiveOrder = evdeMexRepository.currentActiveOrder()
                // For a modified order, the order is reset before the pop, inside a coroutine, and
                // any requested target route is ignored.
                if (currentActiveOrder != null && currentActiveOrder.isModifiedOrder) {
                    CoroutineScope(Dispatchers.Main).launch {
                        evdeMexRepository.resetModifiedActiveOrder()
                        mappedNavController?.popBackStack()
                    }
                } else if (route == null
                    || mappedNavController?.popBackStack(route.path, false) != true
                ) {
                    mappedNavController?.popBackStack()
                }
            }

            EvdeMexRoute.OrderConfirmation.path,
            "evdemex/orderDetails/{orderId}?modificationSuccessType={modificationSuccessType}" -> {
                // Going back from confirmation or order details moves forward to Details showing
                // order history, after clearing down to the start destination.
                mappedNavController?.navigate(
                    EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY).parameterizedPath
                ) {
                    mappedNavController.graph.startDestinationId.let { popUpTo(it) }
                    this.launchSingleTop = true
                }
            }

            "evdemex/challenge/thankYou/{emailAddress}" -> {
                // Goes to Details through navigate, which in turn clears down to the start
                // destination.
                navigate(EvdeMexRoute.Details())
            }

            else -> {
                if (route == null
                    || mappedNavController?.popBackStack(route.path, false) != true
                ) {
                    mappedNavController?.popBackStack()
                }
            }
        }
    }

    /**
     * Going up is treated the same as going back with no target route.
     */
    override fun navigateUp() = navigateBack()

    override fun setup(navController: NavHostController) {
        this.navController = navController
    }

    /**
     * Registers a preview activity so that decorator routes and back navigation use its
     * controller.
     */
    fun setupPreviewActivity(
        activity: PreviewActivity,
        navController: NavHostController,
    ) {
        previewActivityNavController = navController
        previewActivity = activity
        // The observer drops both references when the activity is destroyed, so neither one
        // outlives it.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                previewActivity = null
                previewActivityNavController = null
            }
        })
    }

    /**
     * Named no-op option sets used when the caller passes no builder. Only PreviewNavOptions
     * applies anything.
     */
    private object DefaultRouteNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(options: NavOptionsBuilder) = Unit
    }

    private object ParameterizedNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(options: NavOptionsBuilder) = Unit
    }

    private object DecoratorNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(options: NavOptionsBuilder) = Unit
    }

    private object PreviewNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(options: NavOptionsBuilder) = options.run {
            // Opening the preview pops the stack back to Crop, which is kept, so the screens above
            // Crop are removed.
            popUpTo(EvdeMexRoute.Crop.path)
        }
    }

    private object MediaGalleryNavOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(options: NavOptionsBuilder) = Unit
    }
}
