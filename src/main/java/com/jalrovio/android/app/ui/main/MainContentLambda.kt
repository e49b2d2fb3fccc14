/*
 * Builds the main activity's root Compose screen. It creates two animated nav controllers, one for
 * the app and one for the modal sheet, and Datadog tracks the views of both. The presenter's
 * LiveData state drives the modal sheet, the in-app notification dialog and the network toast,
 * while the error flow drives the error toast. Remembered boolean flags are shared between
 * observer objects, which raise them, and toast or dialog callbacks, which clear them. Children of
 * the Box are drawn in order, so the toasts and crash dialog appear above the navigation host and
 * sheet.
 */
package com.jalrovio.android.app.ui.main

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import com.datadog.android.compose.NavigationViewTrackingEffect
import com.datadog.android.rum.tracking.AcceptAllNavDestinations
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.jalrovio.android.app.R
import com.jalrovio.android.app.deeplink.EXTRA_DEEPLINK_PATH
import com.jalrovio.android.app.ui.navigation.AppNavigationHost
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ErrorToastView
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import com.jalrovio.android.module.evdemex.ui.component.EvdeMexNotificationAlertDialog
import org.koin.androidx.compose.getViewModel

/**
 * Root content of [MainActivity]: navigation hosts, the modal sheet,
 * in-app notifications, error/network toasts and the EvdeMex crash dialog.
 */
class MainContentLambda(val activity: MainActivity) {

    @Composable
    operator fun invoke() {
        // Main app controller, which AppNavigationHost renders and navigator setup receives
        // together with the modal controller.
        val navHostController = rememberAnimatedNavController()
        NavigationViewTrackingEffect(
            navHostController,
            false,
            AcceptAllNavDestinations(),
        )
        // Separate controller for the sheet's own back stack, handed to both NavigatorSetupAction
        // and AnimatedFullSheetContent.
        val modalNavHostController = rememberAnimatedNavController()
        NavigationViewTrackingEffect(
            modalNavHostController,
            false,
            AcceptAllNavDestinations(),
        )
        // Starting from null means no error and no response code until the flow first emits, so
        // the 429 check below falls back to the generic text.
        val errorState = activity.errorStateManager.errorFlow.collectAsState(initial = null)
        val showErrorToast = remember { mutableStateOf(false) }
        val showNetworkToast = remember { mutableStateOf(false) }
        // Starts as true, so the toast defaults to the restored icon, text and tint until the
        // observer reports a lost connection.
        val networkRestored = remember { mutableStateOf(true) }
        // The crash dialog is shown only if the activity recorded a crashed EvdeMex product id.
        // It is remembered so a dismissal survives recomposition.
        val showEvdeMexCrash = remember { mutableStateOf(activity.fatalCrashEvdemexProductId != null) }
        val presenter = getViewModel<MainPresenter>()
        // The presenter's starting state stands in until the LiveData emits, so every later read
        // of mainState.value has a value.
        val mainState = presenter.state.observeAsState(presenter.startingState())
        // The Unit key never changes, so navigator setup runs once each time this content enters
        // composition.
        LaunchedEffect(Unit) { NavigatorSetupAction(activity, navHostController, modalNavHostController)() }
        // Its keys are remembered state holders, so the same observer is normally kept across
        // recompositions.
        val restErrorObserver = remember(errorState, showErrorToast) { RestErrorObserver(showErrorToast, errorState) }
        // Keyed on the error value itself, so the effect restarts only when a value unequal to the
        // previous one arrives. Repeating an equal error does not rerun it.
        LaunchedEffect(errorState.value) { restErrorObserver() }
        val networkConnectivityObserver = remember(mainState, networkRestored, showNetworkToast) {
            NetworkConnectivityObserver(mainState, networkRestored, showNetworkToast)
        }
        // Restarts only when networkConnected flips, so repeated states with the same connectivity
        // do not retrigger the toast logic.
        LaunchedEffect(mainState.value.networkConnected) { networkConnectivityObserver() }
        // Read from the activity's current intent on every recomposition. The handler below
        // relaunches only when the path differs, and a change to null counts.
        val deeplinkPath = activity.intent.getStringExtra(EXTRA_DEEPLINK_PATH)
        LaunchedEffect(deeplinkPath) { DeeplinkHandler(deeplinkPath, activity).handle() }
        BackHandler(onBack = NavigateBackAction(activity))
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(TSXETheme.colors.surface0)
                .resourceId("Main Content"),
        ) {
            AppNavigationHost(navHostController)
            // SideEffect runs after every successful composition of this Box, not only the first
            // one.
            SideEffect(NavHostReadyAction(activity))
            AnimatedVisibility(
                visible = mainState.value.showModalSheet,
                enter = slideInVertically(initialOffsetY = ModalSheetSlideInOffset),
                exit = slideOutVertically(targetOffsetY = ModalSheetSlideOutOffset),
            ) {
                // Content is called with the AnimatedFullSheetContent instance as receiver, so it
                // reaches the presenter, modal controller and activity given here.
                with(AnimatedFullSheetContent(presenter, modalNavHostController, activity)) { Content() }
            }
            if (mainState.value.showInAppNotification) {
                // Only EvdeMex notifications render here. Other notification types show nothing,
                // even while showInAppNotification is true.
                val evdeMexNotification = mainState.value.currentInAppNotification as? EvdeMexNotification
                if (evdeMexNotification != null) {
                    EvdeMexNotificationAlertDialog(
                        evdeMexNotification,
                        DismissNotificationAction(presenter),
                        NotificationCtaAction(
                            activity,
                            presenter,
                            evdeMexNotification,
                        ),
                        NotificationAltCtaAction(
                            activity,
                            presenter,
                            evdeMexNotification,
                        ),
                    )
                }
            }
            val errorToastVisible = showErrorToast.value
            // Null when there is no error, so the text uses the generic retry message.
            val responseCode = errorState.value?.responseCode
            // 429 Too Many Requests gets its own message
            val errorToastText =
                if (responseCode == 429) {
                    stringResource(R.string.generic_error_429_with_retry_later)
                } else {
                    stringResource(R.string.generic_error_with_retry)
                }
            ErrorToastView(
                errorToastVisible,
                Modifier.align(Alignment.BottomCenter),
                errorToastText,
                remember(showErrorToast) { HideVisibleFlagAction(showErrorToast) },
            )
            // The error toast wins: while it shows, the network toast is hidden but its flag is
            // kept, so it can reappear once the error toast is cleared.
            val networkToastVisible = showNetworkToast.value && !showErrorToast.value
            // The icon, text and tint all switch on the same flag, so a lost connection gets the
            // error icon, the no-connection text and the error colour together.
            val networkToastIcon = if (networkRestored.value) R.drawable.ic_confirmation_circle else R.drawable.ic_error_circle
            val networkToastText =
                if (networkRestored.value) {
                    stringResource(R.string.no_connection_restored)
                } else {
                    stringResource(R.string.no_connection)
                }
            val colorFilter =
                if (networkRestored.value) {
                    ColorFilter.tint(TSXETheme.colors.persistentPositive)
                } else {
                    ColorFilter.tint(TSXETheme.colors.persistentError)
                }
            ToastView(
                networkToastVisible,
                networkToastIcon,
                networkToastText,
                Modifier.align(Alignment.BottomCenter),
                remember(showNetworkToast) { ClearVisibleFlagAction(showNetworkToast) },
                colorFilter,
            )
            // Only the dialog's callbacks clear this flag. After that it stays hidden for as long
            // as the remembered state lives.
            if (showEvdeMexCrash.value) {
                AlertDialog(
                    remember(showEvdeMexCrash) { ClearVisibleFlagOnValueAction(showEvdeMexCrash) },
                    Modifier,
                    stringResource(R.string.error_crash_evdemex_title),
                    stringResource(R.string.error_crash_evdemex_message),
                    stringResource(R.string.error_crash_evdemex_cta),
                    EvdeMexCrashAction(activity, showEvdeMexCrash),
                )
            }
        }
    }
}

/**
 * The root content that [MainActivity] sets: the body of [MainContentLambda].
 */
@Composable
fun MainContent(activity: MainActivity) = MainContentLambda(activity)()
