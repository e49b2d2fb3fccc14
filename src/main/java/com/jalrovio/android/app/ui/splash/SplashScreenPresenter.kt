/*
 * Drives the splash screen as a presenter that merges background signals into actions and reduces
 * them into one state. The retryable source emits timeout signals and the first non-"control"
 * feature-flag value. Alongside it, realm error streams from three modules become
 * failed-connection actions. process chains side effects: a successful split starts the realm
 * connection, which then waits for home-screen configuration. A reset flag in secure preferences
 * carries a pending realm reset from a reset error to the next connection attempt, where
 * resetRealm consumes it.
 */
package com.jalrovio.android.app.ui.splash

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.featureflag.MinAndroidVersionCode
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.reporting.SessionTrackingMonitor
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.common.data.SecurePrefs
import com.jalrovio.android.module.common.exception.RealmResetException
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.mvi.RetryTrigger
import com.jalrovio.android.module.common.mvi.retryableFlow
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.stream.StreamModule
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import timber.log.Timber

class SplashScreenPresenter(
    val accountModule: AccountModule,
    val evdeMexModule: EvdeMexModule,
    val streamModule: StreamModule,
    val featureFlagManager: FeatureFlagManager,
    val notificationsManager: NotificationsManager,
    val appRepository: AppRepository,
    val realmApp: App,
    val securePrefs: SecurePrefs,
) : Presenter<SplashScreenState, SplashScreenAction>() {
    /**
     * Restarts the block wrapped by retryableFlow in source; the realm error streams are merged
     * outside it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val retryTrigger = RetryTrigger()

    override fun process(action: SplashScreenAction) {
        when (action) {
            is SplashScreenAction.RetryStartup -> {
                retryTrigger.retry()
            }
            is SplashScreenAction.SplitInitialized -> {
                if (action.initialized) {
                    // Only an initialized split leads to a connection attempt, so the realm is
                    // never touched before the flags arrive.
                    collect(
                        connectRealmApp(),
                    )
                }
            }
            is SplashScreenAction.RealmConnected -> {
                if (action.connected) {
                    collect(
                        appRepository.homeScreenConfiguration().filter { it != null }.map {
                            SplashScreenAction.RealmDataPopulation(populated = true)
                        }
                    )
                } else if (action.error is RealmResetException) {
                    // reset the realm on the next connection attempt
                    setResetFlag(true)
                }
            }
            else -> {
                // nothing
            }
        }
    }

    override fun source(): Flow<SplashScreenAction> =
        merge(
            retryableFlow(retryTrigger) {
                merge(
                    flow { TimeoutExceededEmitter().emitTo(this) }
                        .onEach { Timber.d(it.toString()) }
                        .catch { Timber.e(it) },
                    flow { TimeoutCompleteEmitter().emitTo(this) },
                    notificationsManager
                        .fcmToken
                        .map { SplashScreenAction.NoOp },
                    notificationsManager
                        .deviceId
                        .map {
                            SplashScreenAction.NoOp
                        },
                    featureFlagManager.flags()
                        .map {
                            // A "control" value is filtered out below, and take(1) keeps only the
                            // first other value, so later flag changes are ignored.
                            val versionCode =
                                    it.featureFlagFactory.flag(
                                        MinAndroidVersionCode::class
                                    ).value
                            SplashScreenAction.SplitInitialized(
                                initialized = (versionCode != "control"),
                                minAndroidVersion = versionCode,
                            )
                        }
                        .filter { it.initialized }
                        .take(1)
                )
            },
            evdeMexModule
                .realmErrors()
                .map {
                    // Any realm error from this module or the two below is logged and turned into
                    // a failed connection, which makes reduce raise restartApp.
                    Timber.e(it)
                    SplashScreenAction.RealmConnected(connected = false, error = it)
                },
            appRepository.realmErrors().map {
                Timber.e(it)
                SplashScreenAction.RealmConnected(connected = false, error = it)
            },
            streamModule
                .realmErrors()
                .map {
                    Timber.e(it)
                    SplashScreenAction.RealmConnected(connected = false, error = it)
                },
        )

    override fun reduce(
        lastState: SplashScreenState,
        action: SplashScreenAction
    ): SplashScreenState {
        var newState = lastState
        when (action) {
            SplashScreenAction.RetryStartup -> {
                // Discards all progress, so the overlay flags below are recomputed from a fresh
                // state.
                return startingState()
            }
            is SplashScreenAction.SplitInitialized -> {
                newState = lastState.copy(
                    splitInitialized = action.initialized,
                    // this build's version code against the required minimum
                    validVersion = kotlin.runCatching {
                        // A value of "80" gives 79 >= 80, false; a non-numeric value makes toInt
                        // throw, and runCatching turns that into false.
                        79 >= action.minAndroidVersion.toInt()
                    }.getOrDefault(false)
                )
            }
            is SplashScreenAction.RealmConnected -> {
                newState = lastState.copy(
                    realmInitialized = action.connected,
                    error = action.error,
                    restartApp = (action.error != null)
                )
            }
            is SplashScreenAction.RealmDataPopulation -> {
                newState = lastState.copy(realmPopulated = action.populated)
            }
            is SplashScreenAction.TimeoutComplete -> {
                newState = lastState.copy(minWaitComplete = true)
            }
            is SplashScreenAction.TimeoutExceeded -> {
                newState = lastState.copy(timeoutExceeded = true)
            }
            is SplashScreenAction.AppUpdateAvailable -> {
                newState = lastState.copy(newAppVersionAvailable = action.available)
            }
            is SplashScreenAction.NewVersionDialogDismissed -> {
                newState = lastState.copy(newAppVersionAvailable = false)
            }
            else -> {
                // nothing
            }
        }

        // A null flag counts as true here, so only an explicit false hides progress. With split
        // true, realm null, population null, validVersion true and timeoutExceeded true, the inner
        // test is false and the alert shows. With validVersion false, the timeout is ignored.
        val show = !(
            (newState.splitInitialized ?: true) &&
                (newState.realmInitialized ?: true) &&
                (newState.realmPopulated ?: true) &&
                (newState.validVersion == false || !newState.timeoutExceeded)
            )
        // The update dialog is only offered when the version check has passed explicitly.
        val showNewVersion =
            newState.newAppVersionAvailable && (newState.validVersion == true)
        // An invalid version alone is enough to show the UI, even with no alert or update dialog.
        return newState.copy(
            showAlertDialog = show,
            showNewVersionDialog = showNewVersion,
            showUI = show || showNewVersion || newState.validVersion == false
        )
    }

    override fun startingState(): SplashScreenState {
        return SplashScreenState()
    }

    /**
     * The connection and reset run on Dispatchers.IO because flowOn affects only the upstream flow
     * block. Token registration runs in the collector's context. The trailing catch also covers
     * failures in registerToken.
     */
    fun connectRealmApp(): Flow<SplashScreenAction.RealmConnected> {
        return flow {
            // This must run before connecting, so realms flagged by a prior reset error are
            // cleared first.
            resetRealm()
            accountModule.connectRealmApp().let {
                SessionTrackingMonitor.setUserId(it?.id)
                emit(SplashScreenAction.RealmConnected(connected = true))
            }
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                notificationsManager.registerToken()
            }
            .catch {
                // Failures are emitted as actions rather than thrown, so process and reduce see
                // them like the module error streams.
                emit(SplashScreenAction.RealmConnected(connected = false, error = it))
            }
    }

    /**
     * The three modules are reset in sequence. A failure is logged and rethrown, skipping the flag
     * clear below, so the next attempt resets again.
     */
    private fun resetRealm() {
        if (securePrefs.instance.getBoolean(REALM_RESET_KEY, false)) {
            try {
                appRepository.resetRealm(realmApp)
                evdeMexModule.resetRealm(realmApp)
                streamModule.resetRealm(realmApp)
            } catch (e: Throwable) {
                Timber.e(e)
                throw e
            }
        }
        // Reached whether or not a reset was pending, so the flag is always false after a
        // successful pass.
        setResetFlag(false)
    }

    /**
     * commit blocks until the value is written, so a reset request survives even if the app
     * restarts right after.
     */
    @SuppressLint("ApplySharedPref")
    fun setResetFlag(reset: Boolean) {
        securePrefs.instance.edit()
            .putBoolean(REALM_RESET_KEY, reset)
            .commit() // written synchronously
    }

    companion object {
        private const val REALM_RESET_KEY = "realm.realmReset"
    }
}
