/*
 * Sends app navigation requests to the account, stream and media feature modules or to the host
 * NavHostController, and gates them on sign-in state and profile completeness. A route requested
 * before the host is ready is held in pendingRoute. navHostReady, setup and the sign-in or profile
 * completion callbacks replay it through resumePendingRoute, which calls navigate again. Sign-in
 * and profile prompts are shown through the ModalNavigator, and its visibility is mirrored into a
 * local StateFlow that back handling checks first. Back and up handling follows a fixed priority:
 * the modal, leaving from Home, media routes, and then the host back stack.
 */
package com.jalrovio.android.app.ui.navigation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.app.featureflag.PromptCompleteProfile
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.navigation.AccountSignInRoute
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import com.jalrovio.android.module.common.ui.navigation.Route
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexAuthRequired
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The default scope runs on the main dispatcher and carries the profile checks and the modal
 * visibility collection, while the MediaGallery check in navigate starts its own scope.
 */
class AppNavigator(
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : Navigator, KoinComponent {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    var navController: NavHostController? = null
    private var modalNavigator: ModalNavigator? = null
    private var activity: Activity? = null
    /**
     * Holds at most one deferred route, so each new deferral overwrites the previous one.
     */
    private var pendingRoute: Route? = null
    /**
     * The account collection started by the last profile-checked navigate call, cancelled before a
     * new one starts so that only the latest route keeps being checked.
     */
    private var profileCheckJob: Job? = null

    /**
     * Set by navHostReady and cleared by reset; navigate parks routes while it is false.
     */
    private var hostReady = false
    private val accountModule: AccountModule by inject()
    private val streamModule: StreamModule by inject()
    private val evdeMexModule: EvdeMexModule by inject()
    private val featureFlagManager: FeatureFlagManager by inject()

    /**
     * Stays false until the ModalNavigator passed to setupModalNavigator emits.
     */
    private val _showModalFlow = MutableStateFlow(false)
    fun showModalFlow(): Flow<Boolean> = _showModalFlow

    /**
     * The media module is asked first, then the stream module; a deeplink that neither supports is
     * ignored.
     */
    override fun navigate(deeplink: String, builder: (NavOptionsBuilder.() -> Unit)?) {
        when {
            evdeMexModule.deeplinkSupported(deeplink) -> {
                evdeMexModule.navigate(deeplink, builder)
            }
            streamModule.deeplinkSupported(deeplink) -> {
                streamModule.navigate(deeplink, builder)
            }
        }
    }

    /**
     * Returns the required attributes the account lacks, checking only first and last name. A null
     * list, null account or empty list yields an empty result. Example: required [FIRST_NAME] with
     * both names blank gives [FIRST_NAME], because LAST_NAME is dropped as not required.
     */
    private fun missingUserAttributes(
        account: Account?,
        attributes: List<RequiredUserAttribute>?
    ): List<RequiredUserAttribute> {
        attributes?.let {
            account?.let {
                if (attributes.isEmpty()) return listOf()
                val missingAttributes = mutableListOf<RequiredUserAttribute>()
                if (it.firstName.isNullOrBlank()) {
                    val attribute = RequiredUserAttribute.FIRST_NAME
                    if (attributes.contains(attribute)) missingAttributes.add(attribute)
                }
                if (it.lastName.isNullOrBlank()) {
                    val attribute = RequiredUserAttribute.LAST_NAME
                    if (attributes.contains(attribute)) missingAttributes.add(attribute)
                }
                // list is being filtered on whether attribute is contained within the list of required user
                // attributes.  This may not completely cover all use cases where multiple user attributes
                // aren't required and one or more is missing, but satisfies the necessary use cases
                return missingAttributes
            }
        }
        return listOf()
    }

    /**
     * False when there is no controller or nothing sits beneath the current entry.
     */
    override val hasBackstack: Boolean
        get() = navController?.previousBackStackEntry != null

    /**
     * Always false, because deeplinks are matched by the feature modules inside navigate instead.
     */
    override fun deeplinkSupported(deeplink: String): Boolean {
        return false
    }

    fun navHostReady() {
        if (!hostReady) {
            // User controller to setup nav graphs so we go off next loop of the run loop
            // to ensure the nav graph data structure is created before we do this.
            Handler(Looper.getMainLooper()).post {
                navController?.let { navController ->
                    accountModule.setUpUI(navController)
                    streamModule.setUpUI(navController)
                    evdeMexModule.setUpUI(navController)
                }
                // If no controller has been set yet, navigate parks the replayed route again.
                resumePendingRoute()
            }
        }
        // This flag becomes true before the posted setup runs, so a navigate call in that gap
        // dispatches at once if a controller exists.
        hostReady = true
    }

    override fun navigate(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        // Until navHostReady has run and a controller exists, the route is parked for
        // resumePendingRoute.
        if (!hostReady || navController == null) {
            pendingRoute = route
            return
        }
        if (route is AccountRoute.MyAccount && !accountModule.isUserSignedIn()) {
            // Login flow, pending route set to the account overview to navigate after successful login
            pendingRoute = AccountRoute.Overview()
            modalNavigator?.navigate(AccountSignInRoute.SignInScreen(), builder)
            return
        } else if (route.requiresSignedInUser && !accountModule.isUserSignedIn()) {
            // Login flow, pending route set to the requested route to navigate after successful login
            pendingRoute = route
            modalNavigator?.navigate(AccountSignInRoute.SignInScreen(), builder)
            return
        } else if (route is EvdeMexRoute.MediaGallery
            && !accountModule.isUserSignedIn()
            && featureFlagManager.currentFlags().featureFlagFactory.flag(EvdeMexAuthRequired::class).enabled) {
            // A null product or any type other than DEFAULT skips sign-in and dispatches directly;
            // only the first emitted product is read.
            CoroutineScope(Dispatchers.Main).launch {
                val product = evdeMexModule.currentProduct().firstOrNull()
                if(product?.evdeMexType == EvdeMexProduct.EvdeMexType.DEFAULT) {
                    pendingRoute = route
                    modalNavigator?.navigate(AccountSignInRoute.SignInScreen(), builder)
                } else {
                    dispatchRoute(route, builder)
                }
            }
            return
        } else if (featureFlagManager.currentFlags().featureFlagFactory.flag(PromptCompleteProfile::class).enabled) {
            // User is signed in,  need to validate user profile before continuing
            profileCheckJob?.cancel()
            // Any earlier profile check is cancelled first, so a stale route cannot be dispatched
            // by a later account emission.
            profileCheckJob = coroutineScope.launch {
                // The collection keeps running until the next profile-checked route replaces it, so
                // each distinct account emission re-runs these checks and can dispatch the route again.
                accountModule.account()
                    .distinctUntilChanged()
                    .collect { account ->
                        val missingAttributes = missingUserAttributes(account, route.requiredUserAttributes)
                        // A null account produces no missing attributes, so when the profile setup
                        // modal is current it takes the second case and the sign-out case is not
                        // reached.
                        when {
                            missingAttributes.isNotEmpty() -> {
                                account?.let {
                                    pendingRoute = route
                                    modalNavigator?.navigate(
                                        AccountSignInRoute.ProfileSetupScreen(account, missingAttributes),
                                        builder
                                    )
                                }
                                return@collect
                            }
                            missingAttributes.isEmpty()
                                    && modalNavigator?.currentRoute is AccountSignInRoute.ProfileSetupScreen -> {
                                modalNavigator?.showModal(false)
                            }
                            account == null && route.requiresSignedInUser -> {
                                // No account for a route that requires a signed-in user, sign out user
                                accountModule.signOutUser(route)
                                return@collect
                            }
                        }
                        // Reached after the modal is closed or when no case matched, including a
                        // null account on a route that does not require sign-in.
                        dispatchRoute(route, builder)
                    }
            }
        } else {
            dispatchRoute(route, builder)
        }
    }

    /**
     * Returns the destination's route pattern, or null without a controller.
     */
    override fun currentRoute(): String? {
        return navController?.currentDestination?.route
    }

    override fun navigateBack(route: Route?) {
        val currentRoute = navController?.currentBackStackEntry?.destination?.route
        when {
            // While the modal is shown, back pops the modal's own stack if it has one and
            // otherwise hides the modal.
            _showModalFlow.value && modalNavigator?.hasBackstack == true -> modalNavigator?.navigateBack()
            _showModalFlow.value -> modalNavigator?.showModal(false)
            // Back from Home with no modal open finishes the activity.
            currentRoute == AppRoute.Home.path -> activity?.finish()
            currentRoute?.startsWith("evdemex") == true -> evdeMexModule.navigateBack(route)
            // With a target route, entries above it are popped and the target is kept; otherwise a
            // single entry is popped.
            route != null && navController != null -> navController?.popBackStack(
                route = route.path,
                inclusive = false
            )
            else -> navController?.popBackStack()
        }
    }

    override fun navigateUp() {
        val currentRoute = navController?.currentBackStackEntry?.destination?.route
        // Only media routes handle up differently; every other route goes through navigateBack
        // with no target.
        if (currentRoute?.startsWith("evdemex") == true) {
            evdeMexModule.navigateUp()
        } else {
            navigateBack()
        }
    }

    /**
     * The pending route, modal navigator and activity are kept, so later routes are parked until
     * navHostReady runs again and posts module setup.
     */
    fun reset() {
        hostReady = false
        navController = null
    }

    fun resumePendingRoute() {
        // Cleared before navigating, because navigate may park the same or another route again and
        // that value must survive.
        pendingRoute?.let {
            pendingRoute = null
            navigate(it)
        }
    }

    /**
     * Wires the modules at once rather than on the next loop pass, but it does not set hostReady,
     * so the replayed route is parked again unless navHostReady has already run.
     */
    override fun setup(navController: NavHostController) {
        this.navController = navController
        accountModule.setUpUI(navController)
        streamModule.setUpUI(navController)
        evdeMexModule.setUpUI(navController)
        resumePendingRoute()
    }

    fun setupActivity(activity: Activity) {
        this.activity = activity
    }

    fun setupModalNavigator(navigator: ModalNavigator) {
        this.modalNavigator = navigator
        // Copies modal visibility into _showModalFlow for as long as coroutineScope is active.
        coroutineScope.launch {
            modalNavigator?.showModalFlow()?.collect { showModal -> _showModalFlow.value = showModal }
        }
    }

    fun profileComplete() {
        // Profile completion takes the same path as sign-in: replay the pending route, then hide
        // the modal.
        signInComplete()
    }

    fun signInComplete() {
        resumePendingRoute()
        // The modal is hidden 300 ms after the pending route is replayed.
        Handler(Looper.getMainLooper()).postDelayed({
            modalNavigator?.showModal(false)
        }, 300)
    }

    fun signOut(postSignOutRoute: Route? = null) {
        val currentRoute = navController?.currentBackStackEntry?.destination?.route
        // If user is within the account section of the app child views, return to the account root
        val inAccountOnSignOut =
            currentRoute?.startsWith("account/") == true || currentRoute == AppRoute.Account.path

        // A given route is navigated after 200 ms and passes through navigate's sign-in and
        // profile gating. Without one, a route such as "account/settings" or the Account root
        // returns to Account with the stack popped to Home, and any other location is left as is.
        if (postSignOutRoute != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                navigate(postSignOutRoute)
            }, 200)
        } else if (inAccountOnSignOut) {
            Handler(Looper.getMainLooper()).postDelayed({
                navController?.navigate(AppRoute.Account.path, PopToHomeOptions.popToHome)
            }, 200)
        }
    }

    /**
     * popUpTo is not inclusive here, so Home stays on the stack beneath the new entry.
     */
    private object PopToHomeOptions {
        val popToHome: NavOptionsBuilder.() -> Unit = {
            popUpTo(route = AppRoute.Home.path)
        }
    }

    /**
     * Used when a caller passes no builder, so navigation proceeds with default options.
     */
    private object NoOpOptions {
        val noOp: NavOptionsBuilder.() -> Unit = {  }
    }

    /**
     * Dispatches with no gating. Account and media routes receive the caller's builder; stream
     * routes and sign-in modal routes do not.
     */
    private fun dispatchRoute(route: Route, builder: (NavOptionsBuilder.() -> Unit)?) {
        when (route) {
            is AccountSignInRoute -> modalNavigator?.navigate(route)
            is AppRoute.FailedSignIn -> {
                // The sign-in modal opens prefilled with the email, and the host is reset to Home
                // beneath it.
                modalNavigator?.navigate(AccountSignInRoute.SignInScreen(route.emailAddress))
                navController?.navigate(AppRoute.Home.path) {
                    popUpTo(navController!!.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
            is AccountRoute -> {
                accountModule.navigate(route, builder)
            }
            is EvdeMexRoute ->{
                evdeMexModule.navigate(route, builder)
            }
            is StreamRoute -> streamModule.navigate(route)
            is AppRoute.Home -> {
                // Pops to the start destination and uses launchSingleTop, so a repeated Home
                // request does not stack another Home entry.
                navController?.navigate(route.path) {
                    popUpTo(navController!!.graph.startDestinationId)
                    launchSingleTop = true
                }
            }
            is AppRoute.Account -> {
                navController?.navigate(route.path, PopToHomeOptions.popToHome)
            }
            is AppRoute.Deeplink -> {
                // Inclusive popping removes the start destination too, leaving the deeplink target
                // at the bottom of the back stack.
                navController?.navigate(route = route.path,) {
                    popUpTo(navController!!.graph.startDestinationId) {
                        inclusive = true
                    }
                }
            }
            is AppRoute.EvdeMexDeeplink -> {
                navController?.navigate(route = route.path,) {
                    popUpTo(navController!!.graph.startDestinationId) {
                        inclusive = true
                    }
                }
            }
            else -> {
                // Any other route goes to the host by its path, using the caller's options or
                // none.
                navController?.navigate(route.path, builder ?: NoOpOptions.noOp)
            }
        }
    }
}
