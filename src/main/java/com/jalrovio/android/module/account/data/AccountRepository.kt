/*
 * Exposes the signed-in account and runs sign-in, update and deletion by joining AuthManager,
 * RestController and a RealmService. Read paths map Realm flows into Account or LegalAgreement
 * models on Dispatchers.Default. Once its auth or REST step emits, each update, delete-free login
 * flow switches to account().take(1), giving callers one fresh snapshot and then completion. The
 * Realm service is bound to the user known at construction, and ssoSignIn needs setUpActivity to
 * have run first.
 */
package com.jalrovio.android.module.account.data

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.data.model.AccountUpdate
import com.jalrovio.android.module.account.data.realm.RealmService
import com.jalrovio.android.module.account.data.realm.toAccount
import com.jalrovio.android.module.account.data.realm.toLegalAgreement
import com.jalrovio.android.module.account.data.rest.RestController
import com.jalrovio.android.module.account.data.rest.model.toAccountRequestBody
import com.jalrovio.android.module.common.data.LegalAgreement
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent

class AccountRepository(
    @set:VisibleForTesting
    var restController: RestController,
    @get:VisibleForTesting
    var authManager: AuthManager,
    val realmApp: App,
) : KoinComponent {

    /**
     * Built once at construction from authManager.user(); nothing here rebuilds it after a later
     * login, though the setter allows replacing it.
     */
    @set:VisibleForTesting
    var realmService = RealmService(realmApp, authManager.user())

    enum class SSOService(val id: String) {
        GOOGLE("Google-Sign-In"),
        FACEBOOK("Facebook-Sign-In")
    }

    private var activity: Activity? = null

    fun isUserSignedIn() = authManager.userId != null

    /**
     * combine emits only after both Realm flows have emitted, then again on each change to either;
     * a null user yields null instead of an Account.
     */
    fun account() = realmService.user().combine(realmService.userLegalAgreements()) { user, legalAgreements ->
        if (user == null) null else user.toAccount(legalAgreements)
    }.flowOn(Dispatchers.Default)

    @OptIn(ExperimentalCoroutinesApi::class)
    fun updateAccount(accountUpdate: AccountUpdate) = authManager.userId?.let { userId ->
        restController.updateAccount(userId, accountUpdate.toAccountRequestBody())
            .transformLatest {
                emitAll(account().take(1))
            }
    } ?: flow { error("No user logged in") }

    fun passwordlessEmailLogin(email: String): Flow<Account?> = flow {
        val success = authManager.sendPasswordlessEmail(email)
        // Success emits null since no account exists until the code is checked in
        // validatePasswordlessLogin.
        if (success) emit(null)
        else throw Exception("Passwordless Send Fail")
    }

    fun logout() = authManager.logout()

    fun legalAgreements(): Flow<List<LegalAgreement>> = realmService.legalAgreements().map { legalAgreements ->
        legalAgreements.mapNotNull { it.toLegalAgreement() }
    }.flowOn(Dispatchers.Default)

    @OptIn(ExperimentalCoroutinesApi::class)
    fun deleteAccount() = authManager.userId?.let { userId ->
        flow { emit(authManager.deleteAccount()) }.transformLatest { verified ->
            emitAll(restController.deleteAccount(verified, userId))
        }
    } ?: flow { error("No user logged in") }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun validatePasswordlessLogin(email: String, code: String): Flow<Account?> =
        flow { emit(authManager.loginWithPasswordlessCode(email, code)) }.transformLatest { appAccount ->
            if (appAccount == null) {
                // A null login result becomes a single null emission instead of an account lookup.
                emitAll(flowOf(null))
            } else {
                emitAll(account().take(1))
            }
        }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun ssoSignIn(
        ssoService: SSOService,
        forcePermissionRequest: Boolean = false
    ) = authManager.login(ssoService, forcePermissionRequest, activity).transformLatest { appAccount ->
        if (appAccount == null) {
            emitAll(flowOf(null))
        } else {
            emitAll(account().take(1))
        }
    }

    /**
     * Must run before ssoSignIn, otherwise login receives a null activity.
     */
    fun setUpActivity(activity: Activity) {
        this.activity = activity
    }
}
