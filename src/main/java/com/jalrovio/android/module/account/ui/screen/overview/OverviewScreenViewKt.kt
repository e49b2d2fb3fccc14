/*
 * Renders the account overview sheet: a title, a scrollable list with a profile or sign-in row and
 * a support row, and a footer with an optional sign-out button and the app version. Three toasts
 * sit along the bottom edge. Visibility comes from three places: the presenter's observed state,
 * where only the error field is read; remembered local flags for the sign-out dialog and two
 * toasts; and direct calls to repository.isUserSignedIn(). The two Boolean parameters can only
 * switch their toasts on, and each toast's dismiss action switches it off again. Every dependency
 * is resolved from Koin under KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.account.ui.screen.overview

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.ui.component.SimpleAlertDialogView
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.FullSheet
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import org.koin.androidx.compose.get
import org.koin.androidx.compose.inject
import org.koin.androidx.compose.getViewModel

/**
 * Both flags default to false, so a plain navigation to this screen shows no toast.
 */
@Composable
fun OverviewScreenView(deleteAccountSuccess: Boolean = false, alreadySignedIn: Boolean = false) {
    val presenter: OverviewPresenter = getViewModel(qualifier = KOIN_QUALIFIER)
    // The presenter's startingState() seeds the observation, so state is never null on first
    // composition and state.error can be read before the LiveData emits.
    val state by presenter.state.observeAsState(presenter.startingState())
    // The delegate is lazy, so the Navigator is looked up on first use: sheet close or the profile
    // row click.
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    val context: Context = LocalContext.current
    // The URL is resolved here because stringResource is composable and cannot be called inside
    // the non-composable clickable lambda.
    val supportUrl = stringResource(R.string.account_support_url)
    val scrollState = rememberScrollState(0)
    // Remembered across recompositions, not saved state, so the dialog flag resets if the
    // composition is recreated.
    val showSignOutDialog = remember { mutableStateOf(false) }
    val delegate: AccountModule.Delegate = get(qualifier = KOIN_QUALIFIER)
    val repository: AccountRepository by inject(qualifier = KOIN_QUALIFIER)
    // These local copies exist because the screen cannot change its own arguments; a toast needs a
    // flag it can clear on dismiss.
    val deleteSuccessState = remember { mutableStateOf(false) }
    val alreadySignedInState = remember { mutableStateOf(false) }

    // The effect is keyed on the argument, so it reruns only when the value changes. A change from
    // true to false reruns it without clearing the flag, so a shown toast stays until dismissed.
    LaunchedEffect(deleteAccountSuccess) {
        if (deleteAccountSuccess) {
            deleteSuccessState.value = true
        }
    }
    // Same pattern as the delete-success effect, for the already-signed-in toast.
    LaunchedEffect(key1 = alreadySignedIn) {
        if (alreadySignedIn) {
            alreadySignedInState.value = true
        }
    }

    FullSheet(
        onClose = { navigator.navigateBack() },
        resourceId = "Account Overview"
    ) {
        // The outer Box lets the two bottom-aligned toasts declared after the Column overlay the
        // whole sheet. When both are visible, the later one draws on top.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                Text(
                    text = stringResource(R.string.account_overview_title),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(21.dp)
                        .resourceId("Account"),
                    style = TSXETheme.typography.subtitleSemiBold,
                )
                Divider(modifier = Modifier.padding(top = 8.dp))
                // weight(1f) gives the scrolling list all remaining height, which keeps the footer
                // below pinned to the bottom of the sheet.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(state = scrollState),
                ) {
                    // The label follows the sign-in status at composition time, but both cases
                    // share the same click action below.
                    val label = if (repository.isUserSignedIn()) {
                        stringResource(R.string.account_profile)
                    } else {
                        stringResource(R.string.account_sign_in_create)
                    }
                    // mergeDescendants makes the label text and the chevron one accessibility
                    // node. The test tag is derived from the current label, so it changes with
                    // sign-in status.
                    Row(
                        modifier = Modifier
                            .height(72.dp)
                            .padding(horizontal = 16.dp)
                            .clickable {
                                // lazyOf wraps the already-resolved navigator, and reading it here
                                // triggers the injection delegate.
                                NavigateToMyAccountAction(navigator = lazyOf(navigator)).invoke()
                            }
                            .semantics(mergeDescendants = true) {
                                SetTestTagTextAction(tag = label).invoke(this)
                            }
                            .testTag("Profile Button"),
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = label,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            style = TSXETheme.typography.subtitleSemiBold,
                        )
                        // The weighted spacer takes the free width, pushing the chevron to the
                        // row's end edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // The chevron is decorative, so it has no content description; the row's
                        // text carries the meaning.
                        Image(
                            painter = painterResource(id = CommonR.drawable.ic_chevron_right),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.CenterVertically),
                        )
                    }
                    Divider()
                    Row(
                        modifier = Modifier
                            .height(72.dp)
                            .padding(horizontal = 16.dp)
                            .clickable {
                                // The context was captured during composition, because
                                // LocalContext cannot be read inside the click lambda.
                                OpenChromeTabAction(
                                    context = context,
                                    url = supportUrl
                                ).invoke()
                            }
                            .resourceId("Support Button"),
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.account_support),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            style = TSXETheme.typography.subtitleSemiBold,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(id = CommonR.drawable.ic_chevron_right),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.CenterVertically),
                        )
                    }
                    Divider()
                }
                Divider()
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column {
                        // Sign-out is offered only while the repository reports a signed-in user.
                        // Otherwise the footer shows just the version text.
                        if (repository.isUserSignedIn()) {
                            // The click only raises the dialog flag; the actual sign-out waits for
                            // confirmation in the dialog.
                            TertiaryButton(
                                onClick = {
                                    ShowDialogAction(showSignOutDialog).invoke()
                                },
                                text = stringResource(R.string.account_sign_out),
                                fillWidth = false,
                            )
                        }
                        // The version string comes from the module delegate and is formatted into
                        // a resource template.
                        Text(
                            text = stringResource(R.string.account_app_version, delegate.appVersion()),
                            modifier = Modifier
                                .padding(start = 24.dp, top = 18.dp, bottom = 48.dp)
                                .resourceId("App Version"),
                            style = TSXETheme.typography.captionRegular.copy(
                                color = TSXETheme.colors.textIconSecondary
                            ),
                        )
                        // The dialog is composed only while the flag is true.
                        // SetDialogVisibleAction receives the same state so the dialog can hide
                        // itself, and ConfirmSignOutAction gets both the flag and the presenter.
                        if (showSignOutDialog.value) {
                            SimpleAlertDialogView(
                                showDialog = SetDialogVisibleAction(showSignOutDialog),
                                title = stringResource(R.string.account_sign_out_confirmation_text),
                                ctaText = stringResource(R.string.account_sign_out),
                                cancelText = stringResource(R.string.account_cancel),
                                ctaClicked = ConfirmSignOutAction(state = showSignOutDialog, presenter = lazyOf(presenter)),
                            )
                        }
                    }
                    // This toast is aligned to the bottom of the footer Box, not the whole sheet.
                    // It stays visible while state.error is non-null, and dismissal goes through
                    // the presenter, so it hides only once the presenter's state loses its error.
                    ToastView(
                        visible = state.error != null,
                        iconRes = CommonR.drawable.ic_error_circle,
                        text = stringResource(R.string.account_my_account_save_error),
                        modifier = Modifier
                            .align(Alignment.BottomCenter),
                        onDismiss = { DismissErrorAction(presenter = lazyOf(presenter)).invoke() },
                        iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError),
                    )
                }
            }
            // This toast is driven purely by the local flag set from deleteAccountSuccess and is
            // cleared through its own state action.
            ToastView(
                visible = deleteSuccessState.value,
                iconRes = CommonR.drawable.ic_confirmation_circle,
                text = stringResource(R.string.account_delete_account_success),
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                onDismiss = { HideDeleteSuccessToastAction(state = deleteSuccessState).invoke() },
                iconFilter = ColorFilter.tint(TSXETheme.colors.textIconPrimary),
            )
            // This toast is driven by the local copy of alreadySignedIn and shares the
            // bottom-centre slot with the delete-success toast.
            ToastView(
                visible = alreadySignedInState.value,
                iconRes = CommonR.drawable.ic_error_circle,
                text = stringResource(R.string.account_already_signed_in),
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                onDismiss = { HideAlreadySignedInToastAction(state = alreadySignedInState).invoke() },
                iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError),
            )
        }
    }
}
