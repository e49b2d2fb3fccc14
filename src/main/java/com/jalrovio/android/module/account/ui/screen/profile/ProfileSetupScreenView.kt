/*
 * Renders the profile setup form and sends its input to a ProfileSetupPresenter taken from Koin.
 * The form draws whatever ProfileSetupState the presenter publishes. Small handler objects turn
 * each edit or click into a ProfileSetupAction. Data flows one way: state fills the fields, and
 * input goes back only as actions, so a field shows a change only after the presenter emits it.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.ui.screen.AccountScreenTemplateView
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.TextField
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.RequiredUserAttribute
import org.koin.androidx.compose.getViewModel

@Composable
fun ProfileSetupScreenView(
    account: Account,
    userAttributes: List<RequiredUserAttribute>,
) {
    // Koin resolves the view model under the account module qualifier, so the same instance is
    // kept across recompositions.
    val presenter: ProfileSetupPresenter = getViewModel(qualifier = KOIN_QUALIFIER)
    // observeAsState yields startingState() until the LiveData holds a value, then recomposes on
    // every emission.
    val state by presenter.state.observeAsState(presenter.startingState())

    // pass the required attributes and load the account once
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once when the screen enters composition, so later
        // changes to account or userAttributes do not re-run it. The attributes are assigned
        // before Load is sent, so they are already set when that action is triggered.
        presenter.userAttributes = userAttributes
        presenter.trigger(ProfileSetupAction.Load(account))
    }

    // Requiring either name attribute shows both name fields. Email always shows but is disabled,
    // with a no-op handler. The button follows state.ctaEnabled.
    AccountScreenTemplateView(
        title = stringResource(R.string.account_profile_setup_title),
        subtitle = stringResource(R.string.account_profile_setup_subtitle),
        modifier = Modifier.resourceId("Profile Setup"),
    ) {
        // show name if required
        if (userAttributes.contains(RequiredUserAttribute.FIRST_NAME) ||
            userAttributes.contains(RequiredUserAttribute.LAST_NAME)
        ) {
            // first name
            TextField(
                textValue = state.firstName,
                onValueChange = FirstNameChangedHandler(presenter),
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .resourceId("First Name"),
                label = stringResource(R.string.account_first_name),
            )

            // last name
            TextField(
                textValue = state.lastName,
                onValueChange = LastNameChangedHandler(presenter),
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .resourceId("Last Name"),
                label = stringResource(R.string.account_last_name),
            )
        }

        // email, shown read-only
        TextField(
            textValue = state.email,
            onValueChange = EmptyStringHandler,
            modifier = Modifier
                .padding(bottom = 12.dp)
                .resourceId("Email"),
            label = stringResource(R.string.account_email),
            enabled = false,
        )

        // complete profile
        PrimaryButton(
            onClick = CompleteProfileHandler(presenter),
            modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
            text = stringResource(R.string.account_profile_setup_cta),
            enabled = state.ctaEnabled,
        )
    }
}
