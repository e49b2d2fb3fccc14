/*
 * Renders the feedback form inside a full sheet and drives every visible value from the
 * presenter's observed state. The presenter is fetched from Koin with the "feedback" qualifier.
 * User input and taps go to handler objects built around that presenter. The sheet closes in one
 * of two ways. When the state reports complete, the caller's onClose receives a success flag and
 * the presenter is reset. When the user dismisses the sheet, onClose receives false and the same
 * reset follows.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.R
import org.koin.androidx.compose.getViewModel

/**
 * Feedback sheet.
 *
 * @param onClose called with false when the sheet is dismissed, or with whether the
 * submission finished without an error once it is complete
 */
@Composable
internal fun FeedbackScreenView(onClose: (success: Boolean) -> Unit) {
    // Held in a lazy holder, hence the .value reads below.
    val presenter = lazyOf(getViewModel<FeedbackPresenter>(qualifier = KOIN_QUALIFIER("feedback")))
    // observeAsState needs a value before the LiveData first emits, and startingState supplies it
    // so the first frame has a full state; each later emission recomposes everything that reads
    // state.value.
    val state = presenter.value.state.observeAsState(presenter.value.startingState())

    // The completion branch exists only while complete is true, so the effect inside it is added
    // to the composition when the flag turns on.
    if (state.value.complete) {
        // The effect is keyed on Unit, so it starts once when the branch enters composition rather
        // than on every recomposition while complete stays true.
        LaunchedEffect(Unit) {
            // A complete state with a non-null error reports false, and one with a null error
            // reports true.
            onClose(state.value.error == null)
            // Reset runs after onClose, so the result has already been read from the current state
            // when the presenter is reset.
            presenter.value.trigger(FeedbackAction.Reset)
        }
    }

    // Dismissing the sheet always reports false, whatever has been typed, and then triggers the
    // same Reset as completion.
    FullSheet(
        onClose = {
            onClose(false)
            presenter.value.trigger(FeedbackAction.Reset)
        },
        resourceId = "Feedback Screen"
    ) {
        // The Box lets the toast overlay the form, aligned at its bottom centre.
        Box {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                Text(
                    text = stringResource(R.string.stream_send_feedback),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = TSXETheme.typography.subtitleSemiBold.copy(
                        fontSize = 17.sp,
                        letterSpacing = (-.44).sp,
                        lineHeight = 24.sp,
                    )
                )
                Text(
                    text = stringResource(R.string.stream_send_feedback_instructions),
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    style = TSXETheme.typography.body
                )
                // orEmpty shows an empty field while the state holds no address yet.
                TextField(
                    textValue = state.value.emailAddress.orEmpty(),
                    onValueChange = EmailAddressHandler(presenter),
                    modifier = Modifier.resourceId("Email Address"),
                    label = stringResource(R.string.stream_send_feedback_email_hint)
                )
                // weight(1f) gives the comment field the column's remaining height between the
                // email field and the button.
                TextField(
                    textValue = state.value.comment.orEmpty(),
                    onValueChange = CommentHandler(presenter),
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 8.dp)
                        .weight(1f)
                        .resourceId("Comment"),
                    label = stringResource(R.string.stream_send_feedback_comment_hint),
                    singleLine = false,
                    multiLine = true
                )
                // Both enabled and loading come straight from presenter state; the view computes
                // neither.
                PrimaryButton(
                    onClick = SubmitHandler(presenter),
                    text = stringResource(R.string.stream_send_feedback_cta),
                    enabled = state.value.ctaEnabled,
                    loading = state.value.loading,
                )
            }

            // The toast is shown whenever the state carries an error, and its dismissal is routed
            // back through the presenter's handler.
            ToastView(
                visible = state.value.error != null,
                iconRes = com.jalrovio.android.module.common.R.drawable.ic_error_circle,
                text = stringResource(R.string.stream_generic_error),
                onDismiss = DismissErrorHandler(presenter),
                iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError),
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}
