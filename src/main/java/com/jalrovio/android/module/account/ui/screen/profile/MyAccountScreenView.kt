/*
 * Renders the account profile screen from a presenter resolved through Koin, and shows a
 * full-screen spinner until the account is loaded. Each edit is sent as a MyAccountAction through
 * presenter.trigger. Fields and the checkbox redraw only from the observed state, so the screen
 * keeps no copies of its values. The only local UI state is the flag for the delete confirmation.
 * The birthday field is read-only and is set through a platform DatePickerDialog whose listener
 * gets the presenter. Toasts, the delete dialog and a loading scrim are stacked over the scrolling
 * form in one Box, and later children draw on top.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import android.app.DatePickerDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.account.ui.component.SimpleAlertDialogView
import com.jalrovio.android.module.common.R as CommonR
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.component.ToastView
import com.jalrovio.android.module.common.ui.extension.contentDescription
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import datepicker.DateSetListener
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import org.threeten.bp.format.DateTimeFormatter

@Composable
fun MyAccountScreenView() {
    // The presenter is looked up with the module's KOIN_QUALIFIER. getViewModel ties it to the
    // current ViewModelStoreOwner, so the same instance survives recomposition.
    val presenter = getViewModel<MyAccountPresenter>(qualifier = KOIN_QUALIFIER)
    // observeAsState needs a value before the LiveData emits, so startingState() supplies the
    // first frame. Every later emission recomposes the whole screen.
    val state by presenter.state.observeAsState(presenter.startingState())
    val scrollState = rememberScrollState()
    // The flag is held with plain remember and not in presenter state, so an open delete dialog is
    // lost on a configuration change.
    val showDeleteAlert = remember { mutableStateOf(false) }

    // A null account means the profile is not loaded yet. The whole form is replaced by a centred
    // spinner on surface0 until it is.
    if (state.account == null) {
        Box(Modifier.fillMaxSize().background(TSXETheme.colors.surface0)) {
            CircularProgressIndicator(
                modifier = Modifier.align(
                    alignment = Alignment.Center,
                ),
            )
        }
    } else {
        // The context is read here during composition because the click lambda below runs outside
        // composition, where LocalContext cannot be read.
        val context = LocalContext.current
        val navigator: Navigator = get(qualifier = KOIN_QUALIFIER)

        // The outer Box layers the form, the two toasts, the optional dialog and the loading
        // scrim, in that draw order.
        Box(Modifier.fillMaxSize().resourceId(tag = "My Account")) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(TSXETheme.colors.surface1)
                    .verticalScroll(scrollState)
                    .padding(start = 16.dp, top = 20.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // The arrow and the title share a Box, so the title stays centred across the full
                // width whatever the arrow's size.
                Box(modifier = Modifier.fillMaxWidth().padding(bottom = 34.dp)) {
                    Image(
                        modifier = Modifier
                            .resourceId(tag = "back")
                            .align(Alignment.CenterStart)
                            .clickable { navigator.navigateUp() },
                        painter = painterResource(id = CommonR.drawable.ic_arrow_left),
                        contentDescription = null,
                    )
                    Text(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .resourceId(tag = "title"),
                        text = stringResource(id = R.string.account_my_account_title),
                        style = TSXETheme.typography.title3,
                    )
                }

                Image(
                    modifier = Modifier
                        .width(66.dp)
                        .padding(bottom = 24.dp)
                        .align(Alignment.CenterHorizontally),
                    painter = painterResource(id = R.drawable.avatar_placeholder),
                    contentDescription = null,
                )

                // The field is controlled: each keystroke sends FirstNameChanged, and the shown
                // text changes only when the presenter publishes a new firstName.
                TextField(
                    textValue = state.firstName,
                    onValueChange = { presenter.trigger(action = MyAccountAction.FirstNameChanged(firstName = it)) },
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .resourceId(tag = "First Name"),
                    label = stringResource(id = R.string.account_first_name),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next)
                )
                // Works like the first-name field but sends LastNameChanged. It sets no ImeAction,
                // unlike the field above.
                TextField(
                    textValue = state.lastName,
                    onValueChange = { presenter.trigger(action = MyAccountAction.LastNameChanged(lastName = it)) },
                    modifier = Modifier
                        .padding(bottom = 12.dp)
                        .resourceId(tag = "Last Name"),
                    label = stringResource(id = R.string.account_last_name),
                )
                // The description uses the raw dateOfBirth value, so an unset date reads "Birthday
                // Picker null".
                Box(modifier = Modifier.contentDescription("Birthday Picker ${state.dateOfBirth}").resourceId(tag = "Birthday Picker")) {
                    // A set date is formatted month first, so 5 March 1990 shows as 03/05/1990,
                    // and null shows an empty field. onValueChange drops all input, so the field
                    // cannot be typed into.
                    TextField(
                        textValue = state.dateOfBirth?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                            ?: "",
                        onValueChange = {},
                        modifier = Modifier
                            .padding(bottom = 12.dp)
                            .resourceId(tag = "Birthday"),
                        label = stringResource(id = R.string.account_birthday),
                    )
                    // Invisible overlay that opens the date picker instead of the keyboard
                    Box(
                        Modifier
                            .matchParentSize()
                            .alpha(0f)
                            .clickable {
                                // The dobPicker values are read from the current state at tap time
                                // and open the picker on that date. The platform dialog takes the
                                // month as 0 to 11, so dobPickerMonth must already be in that
                                // range. The chosen date goes to DateSetListener, built around the
                                // presenter, not into this composable.
                                val datePickerDialog = DatePickerDialog(
                                    context,
                                    DateSetListener(presenter),
                                    state.dobPickerYear,
                                    state.dobPickerMonth,
                                    state.dobPickerDay
                                )
                                // A new dialog is built and shown on every tap. Nothing here keeps
                                // a reference to it after show.
                                datePickerDialog.show()
                            }
                    )
                }
                // Email is shown disabled with a no-op change handler, so it cannot be edited on
                // this screen. The lock row below explains this to the user.
                TextField(
                    textValue = state.email,
                    onValueChange = {},
                    modifier = Modifier
                        .padding(top = 20.dp, bottom = 12.dp)
                        .resourceId(tag = "Email"),
                    label = stringResource(id = R.string.account_email),
                    enabled = false,
                )
                // defaultMinSize keeps the info row at least 28dp tall even when the caption is a
                // single short line.
                Row(Modifier.defaultMinSize(28.dp, 28.dp).padding(bottom = 12.dp).fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment =
                Alignment.Top) {
                    Image(
                        modifier = Modifier.size(18.dp),
                        painter = painterResource(id = CommonR.drawable.ic_lock),
                        contentDescription = "lock icon",
                        colorFilter = ColorFilter.tint(TSXETheme.colors.textIconDisabled)
                    )
                    Text(
                        stringResource(R.string.account_email_locked_info),
                        Modifier.padding(start = 11.dp).resourceId(tag = "email locked info"),
                        style = TSXETheme.typography.captionRegular
                            .copy(color = TSXETheme.colors.textIconSecondary)
                    )
                }

                // The whole row is tappable. Like the checkbox, it sends the negation of
                // state.emailSubscription, so both paths toggle from the presenter's value, not
                // from the checkbox's own argument. The offset moves the row 12dp left, and the
                // bottom padding is applied after that offset.
                Row(
                    Modifier
                        .clickable {
                            presenter.trigger(MyAccountAction.EmailSubscriptionChanged(!state.emailSubscription))
                        }
                        .offset(x = -12.dp)
                        .padding(bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // checked comes only from state, so a tap shows no tick until the presenter
                    // publishes the new emailSubscription value.
                    Checkbox(
                        checked = state.emailSubscription,
                        onCheckedChange = {
                            presenter.trigger(MyAccountAction.EmailSubscriptionChanged(!state.emailSubscription))
                        },
                        modifier = Modifier.testTag("Email Subscription Checkbox"),
                        colors = CheckboxDefaults.colors(
                            checkedColor = TSXETheme.colors.textIconPrimary,
                            uncheckedColor = TSXETheme.colors.textIconPrimary,
                            checkmarkColor = TSXETheme.colors.surface3
                        )

                    )

                    Text(
                        text = stringResource(id = R.string.account_email_subscription),
                        style = TSXETheme.typography.captionRegular
                    )
                }

                // UpdateProfile carries no data, so the presenter must save from the field values
                // it already holds. ctaEnabled gates the button, and loading swaps its label for a
                // progress state.
                PrimaryButton(
                    onClick = {
                        presenter.trigger(MyAccountAction.UpdateProfile)
                    },
                    modifier = Modifier.padding(8.dp),
                    text = stringResource(id = R.string.account_save),
                    loading = state.loading,
                    enabled = state.ctaEnabled
                )
                Spacer(Modifier.fillMaxHeight().weight(1f))
                // This only raises the confirmation flag. Deletion needs the second confirmation
                // in the dialog below.
                TertiaryButton(
                    onClick = {
                        showDeleteAlert.value = true
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp, bottom = 4.dp),
                    text = stringResource(id = R.string.account_delete_account),
                    fillWidth = false
                )
            }

            // Shown while updateSuccessful is true. DismissToast is the same action the error
            // toast sends, so one action clears either toast.
            ToastView(
                visible = state.updateSuccessful,
                iconRes = CommonR.drawable.ic_confirmation_circle,
                text = stringResource(id = R.string.account_my_account_save_success),
                modifier = Modifier.align(Alignment.BottomCenter),
                onDismiss = { presenter.trigger(MyAccountAction.DismissToast) },
                iconFilter = ColorFilter.tint(TSXETheme.colors.persistentPositive)
            )
            // Visible whenever error is non-null, with a fixed message; the error's content is
            // never shown. Both toasts sit at BottomCenter, so they overlap if both are visible.
            ToastView(
                visible = state.error != null,
                iconRes = CommonR.drawable.ic_error_circle,
                text = stringResource(id = R.string.account_my_account_save_error),
                modifier = Modifier.align(Alignment.BottomCenter),
                onDismiss = { presenter.trigger(MyAccountAction.DismissToast) },
                iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
            )

            // The dialog is composed only while the flag is true. The showDialog callback lets the
            // dialog itself write the flag, for example on cancel.
            if (showDeleteAlert.value) {
                // ctaClicked clears the flag before triggering DeleteAccount, so the dialog closes
                // whatever the presenter does next.
                SimpleAlertDialogView(
                    showDialog = { showDeleteAlert.value = it },
                    title = stringResource(id = R.string.account_delete_account_confirmation_title),
                    message = stringResource(id = R.string.account_delete_account_confirmation_text),
                    ctaText = stringResource(id = R.string.account_delete_account),
                    cancelText = stringResource(id = R.string.account_cancel),
                    ctaClicked = {
                        showDeleteAlert.value = false
                        presenter.trigger(action = MyAccountAction.DeleteAccount)
                    },
                )
            }

            // While loading, a half-transparent surface1 layer with a spinner is drawn over the
            // form and both toasts, on top of the save button's own loading state.
            if (state.loading) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(TSXETheme.colors.surface1.copy(alpha = 0.5F))
                ) {
                    // The scrim spinner is a fixed 48dp and white, not theme-tinted, unlike the
                    // initial loading spinner, which uses default styling.
                    CircularProgressIndicator(
                        color = Color.White,
                        modifier = Modifier
                            .size(48.dp)
                            .align(
                                alignment = Alignment.Center,
                            ),
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}
