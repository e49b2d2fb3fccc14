/*
 * Renders the stream schedule card from presenter state and reports user input back as actions.
 * The presenter comes from Koin, and its LiveData state is observed. Each recomposition draws a
 * skeleton, an empty card or the primary card, then layers the location dialogs and an error toast
 * on top. Every callback here only triggers a StreamScheduleAction. The view keeps no state of its
 * own, so dialog and toast visibility change only when new state arrives.
 */
package com.jalrovio.android.module.stream.ui.component

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.component.AlertDialog
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R as StreamR
import com.jalrovio.android.module.stream.ui.component.cardview.MediaCardEmptyView
import com.jalrovio.android.module.stream.ui.component.cardview.MediaCardSkeletonView
import org.koin.androidx.compose.getViewModel

@Composable
fun StreamScheduleView(modifier: Modifier = Modifier) {
    val presenter = getViewModel<StreamSchedulePresenter>(
        qualifier = KOIN_QUALIFIER
    )
    // Until the LiveData first emits, startingState() supplies the value, so the first frame
    // renders from a real state instead of null.
    val state = presenter.state.observeAsState(presenter.startingState())
    Box(
        modifier = modifier.fillMaxHeight()
    ) {
        // The skeleton shows until initial loading completes. After that, non-null content gives
        // the primary card and null content gives the empty card. The loading field is not read
        // here.
        if (state.value.initialLoadingComplete) {
            val content = state.value.content
            if (content != null) {
                // Tapping the call to action asks the presenter to check location, and the
                // listening flag is passed as active.
                MediaPrimaryCardView(
                    ctaClicked = { presenter.trigger(StreamScheduleAction.CheckLocation) },
                    active = state.value.listening,
                    modifier = Modifier.resourceId("Listen Live Card"),
                    title = content.title,
                    subtitle = content.subtitle,
                    tags = content.tags
                )
            } else {
                MediaCardEmptyView()
            }
        } else {
            MediaCardSkeletonView()
        }

        if (state.value.showLocationUnavailableDialog) {
            // The context is captured here, during composition, because the button callback runs
            // later outside composition, where LocalContext cannot be read.
            val appContext = LocalContext.current
            AlertDialog(
                showDialog = { show -> presenter.trigger(StreamScheduleAction.ShowLocationUnavailableDialog(show)) },
                title = stringResource(StreamR.string.stream_location_unavailable_dialog_title),
                message = stringResource(StreamR.string.stream_location_unavailable_dialog_message),
                buttonText = stringResource(StreamR.string.stream_location_unavailable_dialog_settings_button),
                onButtonClick = {
                    // Opens this app's details page in the system settings.
                    appContext.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", appContext.packageName, null)).apply {
                            // Starting an activity from a context that may not be an Activity
                            // requires a new task flag.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                }
            )
        }

        // No button text or click handler is passed, so visibility changes go back to the
        // presenter through the showDialog callback.
        if (state.value.showOutsideOfRangeDialog) {
            AlertDialog(
                showDialog = { show -> presenter.trigger(StreamScheduleAction.ShowOutsideOfRangeDialog(show)) },
                title = stringResource(StreamR.string.stream_location_outside_of_range_dialog_title),
                message = stringResource(StreamR.string.stream_location_outside_of_range_dialog_message)
            )
        }

        // The toast is visible whenever a location error is held. It shows a generic message
        // rather than the error's details, and dismissing it triggers DismissLocationError.
        ToastView(visible = state.value.locationError != null,
            iconRes = R.drawable.ic_error_circle,
            text = stringResource(StreamR.string.stream_generic_error),
            modifier = Modifier.align(Alignment.BottomCenter),
            onDismiss = { presenter.trigger(StreamScheduleAction.DismissLocationError) },
            iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError))
    }
}
