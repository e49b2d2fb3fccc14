/*
 * Drives an account profile screen with actions and states. Account emissions from the repository
 * arrive as AccountLoaded actions. UpdateProfile and DeleteAccount start repository flows whose
 * results or errors come back as UpdateComplete and AccountDeleted actions. reduce folds each
 * action into an immutable MyAccountState. The request sent by UpdateProfile is built from the
 * name, birthday and subscription fields already in state, so field edits must be reduced before
 * the update is sent.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.data.model.AccountUpdate
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.AccountDeleted
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.AccountLoaded
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.BirthdayChanged
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.DeleteAccount
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.DismissToast
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.EmailSubscriptionChanged
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.FirstNameChanged
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.LastNameChanged
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.UpdateComplete
import com.jalrovio.android.module.account.ui.screen.profile.MyAccountAction.UpdateProfile
import com.jalrovio.android.module.common.mvi.Presenter
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset

/**
 * The repository supplies and changes the account, and the delegate receives the sign-out request
 * after a deletion attempt.
 */
class MyAccountPresenter(
    val repository: AccountRepository,
    val delegate: AccountModule.Delegate,
) : Presenter<MyAccountState, MyAccountAction>() {

    /**
     * The form starts from the default MyAccountState until the first account emission is reduced.
     */
    override fun startingState(): MyAccountState = MyAccountState()

    /**
     * Each repository emission becomes AccountLoaded, including a null account, which reduce turns
     * into empty text fields.
     */
    override fun source(): Flow<MyAccountAction> = repository.account().map { AccountLoaded(it) }

    /**
     * Only UpdateProfile, DeleteAccount and AccountDeleted cause side effects here, and every
     * other action only changes state in reduce.
     */
    override fun process(action: MyAccountAction) {
        // catch turns any thrown error into a result action, so a failed update or deletion ends
        // in UpdateComplete or AccountDeleted instead of an exception escaping the flow.
        when (action) {
            is UpdateProfile -> collect(
                repository
                    .updateAccount(
                        AccountUpdate(
                            firstName = lastState.firstName,
                            lastName = lastState.lastName,
                            dateOfBirth = lastState.dateOfBirth,
                            emailSubscription = lastState.emailSubscription
                        )
                    )
                    .map { UpdateComplete(null) }
                    .catch { throwable ->
                        emit(UpdateComplete(throwable))
                    }
            )
            is DeleteAccount -> collect(
                repository
                    .deleteAccount()
                    .map { AccountDeleted(it) }
                    .catch {
                        // A failed deletion still logs out before reporting failure, so
                        // AccountDeleted(false) then signs the user out with
                        // accountDeletionSuccess set to false.
                        repository.logout()
                        emit(AccountDeleted(false))
                    }
            )
            is AccountDeleted -> delegate.signOutTriggered(AccountRoute.Overview(accountDeletionSuccess = action.success))
            else -> {}
        }
    }

    /**
     * After the chosen branch, ctaEnabled is recomputed on every action: false while loading or
     * when email, first name or last name is blank. For example, a first name of " " counts as
     * blank and disables the button.
     */
    override fun reduce(lastState: MyAccountState, action: MyAccountAction): MyAccountState =
        (
                when (action) {
                    is AccountLoaded -> {
                        // The picker defaults to today's date, and a stored date of birth replaces
                        // it.
                        var year: Int
                        var month: Int
                        var day: Int
                        val today = Calendar.getInstance()
                        year = today[Calendar.YEAR]
                        month = today[Calendar.MONTH] // zero-indexed
                        day = today[Calendar.DAY_OF_MONTH]
                        // With a null account or no date of birth, the picker keeps today's values
                        // while dateOfBirth becomes null.
                        action.account?.dateOfBirth?.let { dob ->
                            year = dob.year
                            // monthValue runs from 1 to 12, so a March birthday gives 3 - 1 = 2,
                            // matching Calendar.MONTH. BirthdayChanged adds the 1 back when it
                            // builds the date.
                            month = dob.monthValue - 1 // zero-indexed
                            day = dob.dayOfMonth
                        }
                        // Loading an account overwrites any unsaved name edits. A null
                        // emailSubscription keeps the previous choice, while a null account
                        // empties the email and names.
                        lastState.copy(
                            account = action.account,
                            email = action.account?.emailAddress.orEmpty(),
                            firstName = action.account?.firstName.orEmpty(),
                            lastName = action.account?.lastName.orEmpty(),
                            dobPickerDay = day,
                            dobPickerMonth = month,
                            dobPickerYear = year,
                            dateOfBirth = action.account?.dateOfBirth,
                            emailSubscription = action.account?.emailSubscription
                                ?: lastState.emailSubscription
                        )
                    }
                    is DeleteAccount -> lastState.copy(
                        loading = true
                    )
                    is AccountDeleted -> lastState.copy(
                        loading = false,
                        error = if (!action.success) IllegalStateException("Account deletion failed") else null
                    )
                    is FirstNameChanged -> lastState.copy(
                        firstName = action.firstName
                    )
                    is LastNameChanged -> lastState.copy(
                        lastName = action.lastName
                    )
                    is BirthdayChanged -> lastState.copy(
                        dobPickerDay = action.day,
                        dobPickerMonth = action.month,
                        dobPickerYear = action.year,
                        dateOfBirth = OffsetDateTime.of(action.year, action.month + 1, action.day, 0, 0, 0, 0, ZoneOffset.UTC) // picker is 1 offset
                    )
                    is UpdateProfile -> lastState.copy(loading = true)
                    is UpdateComplete -> lastState.copy(
                        loading = false,
                        error = action.error,
                        updateSuccessful = action.error == null
                    )
                    is EmailSubscriptionChanged -> lastState.copy(
                        emailSubscription = action.checked
                    )
                    is DismissToast -> lastState.copy(error = null, updateSuccessful = false)
                }
                ).let { state ->
                state.copy(
                    ctaEnabled = !state.loading && !state.email.isBlank()
                            && !state.firstName.isBlank()
                            && !state.lastName.isBlank()
                )
            }
}
