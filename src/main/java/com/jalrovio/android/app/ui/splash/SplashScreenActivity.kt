/*
 * Hosts the startup screen. It registers with a presenter, redraws the splash for each state it
 * receives, and opens the main screen once every startup flag is satisfied. In onCreate it queries
 * the in-app update service, tells the presenter whether an immediate update is possible, and
 * keeps the returned info for updateApp. On each onResume it resumes an interrupted update. Any
 * deeplink in the launch intent is parsed before the main screen starts, and the parsing job is
 * cancelled when the activity is destroyed.
 */
package com.jalrovio.android.app.ui.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import app.splash.listeners.TaskSuccessHandler
import app.splash.listeners.TaskSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.jalrovio.android.app.deeplink.DeeplinkProcessor
import com.jalrovio.android.app.ui.main.MainActivity
import com.jalrovio.android.module.account.data.AccountRepository
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.mvi.Renderer
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : ComponentActivity(), Renderer<SplashScreenState> {
    val presenter: SplashScreenPresenter by viewModel()
    val accountRepository: AccountRepository by inject(KOIN_QUALIFIER)
    private val featureFlagManager: FeatureFlagManager by inject()

    /**
     * Null until the first update query succeeds. While it is null, updateApp falls back to the
     * store page.
     */
    var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Assigned in checkForAppUpdate, which onCreate runs before onResume reads it.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Holds the one deeplink parsing job so that repeated renders reuse it instead of launching
     * another. It is cancelled in onDestroy.
     */
    private var deeplinkJob: Job? = null

    override fun render(state: SplashScreenState) {
        if (state.restartApp) {
            // The restart count travels in the intent extras. A fresh launch has 0 and each
            // restart passes count + 1. At 4 the check fails, so at most four restarts happen in a
            // row.
            val resetCount = intent.getIntExtra("resetCount", 0)
            if (resetCount <= 3) {
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)!!
                val restartIntent = Intent.makeRestartActivityTask(launchIntent.component)
                restartIntent.putExtra("resetCount", resetCount + 1)
                applicationContext.startActivity(restartIntent)
                // The process ends right after the restart is queued, so the new task starts in a
                // fresh process.
                Runtime.getRuntime().exit(0)
            }
        }

        setContent {
            TSXETheme {
                SplashScreenContent(
                    state,
                    onAlertDismiss = ::finish,
                    onErrorConfirm = { presenter.trigger(SplashScreenAction.RetryStartup) },
                    activity = this@SplashScreenActivity
                )
            }
        }

        // Navigation needs every flag to be set, and the nullable ones must be exactly true. Any
        // open alert or new-version dialog keeps the user on this screen.
        if (state.realmInitialized == true &&
            state.splitInitialized == true &&
            state.realmPopulated == true &&
            state.validVersion == true &&
            state.minWaitComplete &&
            !state.showAlertDialog &&
            !state.showNewVersionDialog // Do not continue until user responds to new version dialog
        ) {
            val intent = Intent(this, MainActivity::class.java)
            val extra = this@SplashScreenActivity.intent.getStringExtra("fatalCrashEvdemexProductId")
            extra?.run {
                intent.putExtra("fatalCrashEvdemexProductId", extra)
            }

            val data = this@SplashScreenActivity.intent.data
            intent.data = data
            // With a deeplink, MainActivity is started from the flow's collector after the parsed
            // extras are added, and the task is cleared. Each emission repeats these steps.
            val job = data?.let { deeplink ->
                deeplinkJob ?: CoroutineScope(Dispatchers.Main).launch {
                    DeeplinkProcessor.parseIntentData(deeplink, accountRepository).collect {
                        intent.putExtras(it)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                }.also { deeplinkJob = it }
            }

            // Without deeplink data, job is null and navigation happens at once.
            if(job == null) {
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        featureFlagManager.start()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val splashScreen = installSplashScreen()

            // Keeps the system splash on screen until the presenter's last state asks for the UI.
            splashScreen.setKeepOnScreenCondition {
                !presenter.lastState.showUI
            }

            splashScreen.setOnExitAnimationListener(ExitAnimationListener)
        }

        checkForAppUpdate()
        presenter.register(this)
    }

    override fun onDestroy() {
        deeplinkJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener(TaskSuccessHandler {
                // Only a developer-triggered update that is already in progress is resumed. It
                // uses the same request code 1001 that onActivityResult checks.
                if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an update flow is already in progress, resume it
                    appUpdateManager.startUpdateFlowForResult(
                        it,
                        AppUpdateType.IMMEDIATE,
                        this@SplashScreenActivity,
                        1001
                    )
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) { // 1001 is the request code of the update flow
            // A non-OK result is only logged, and the call still goes on to super.
            if (resultCode != Activity.RESULT_OK) {
                Timber.d("App update failed")
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun updateApp() {
        // Uses the in-app immediate flow when update info has arrived. Otherwise it opens the
        // store listing through a view intent.
        appUpdateInfo?.let {
            appUpdateManager.startUpdateFlowForResult(
                it,
                AppUpdateType.IMMEDIATE,
                this@SplashScreenActivity,
                1001
            )
        } ?: startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")
            )
        )
    }

    fun checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this@SplashScreenActivity)

        // Checks that the platform will allow the specified type of update.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener(TaskSuccessListener {
                // Reports true only when an update is available and the immediate type is allowed.
                // The info is stored afterwards for updateApp.
                presenter.trigger(
                    SplashScreenAction.AppUpdateAvailable(
                        (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) &&
                                it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    )
                )
                appUpdateInfo = it
            })
    }

    /**
     * Removes the splash view as soon as it exits, with no exit animation.
     */
    object ExitAnimationListener : SplashScreen.OnExitAnimationListener {
        override fun onSplashScreenExit(provider: SplashScreenViewProvider) {
            provider.remove()
        }
    }
}
