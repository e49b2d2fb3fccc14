/*
 * Hosts the Compose UI, attaches this activity to the injected modules and owns the shutdown of
 * shared services. On a first start, onCreate resets the modal navigator, registers with the
 * account, stream and EvdeMex modules, reads a crash product id from the intent and sets the
 * content. When the system recreates the activity with saved state, it instead shuts services
 * down, starts the splash screen and finishes. appRestart then keeps onDestroy from running that
 * shutdown a second time. Its public fields are read by other code, such as DeeplinkHandler.
 */
package com.jalrovio.android.app.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.errorhandling.ErrorStateManager
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.ModalNavigator
import com.jalrovio.android.app.ui.splash.SplashScreenActivity
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.stream.StreamModule
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {

    /**
     * Set only on the recreation path, before finish(), and read in onDestroy.
     */
    var appRestart = false
    /**
     * Null when the launching intent carries no such extra.
     */
    var fatalCrashEvdemexProductId: String? = null

    val accountModule: AccountModule by inject()
    val streamModule: StreamModule by inject()
    val accountModuleDelegate: AccountModule.Delegate by inject()
    val evdeMexModule: EvdeMexModule by inject()
    val appRepository: AppRepository by inject()
    val navigator: AppNavigator by inject()
    val modalNavigator: ModalNavigator by inject()
    private val featureFlagManager: FeatureFlagManager by inject()
    val errorStateManager: ErrorStateManager by inject()
    val authManager: AuthManager by inject()

    /**
     * Called from both the recreation path and onDestroy. It stops flags and connections first,
     * then clears both navigators.
     */
    fun shutdownServices() {
        featureFlagManager.stop()
        streamModule.disconnect()
        authManager.disconnectRealm()
        modalNavigator.reset()
        navigator.reset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means a system recreation rather than a fresh launch.
        if (savedInstanceState != null) {
            // We've come back in from an OS level recreation
            shutdownServices()
            // Navigate back to the launch screen
            startActivity(Intent(this, SplashScreenActivity::class.java))
            appRestart = true
            finish()
            // Returning here skips module registration and setContent for the finishing instance.
            return
        }

        modalNavigator.reset()

        with (accountModule) { registerActivity(this@MainActivity) }
        with (streamModule) { registerActivity(this@MainActivity) }
        with (evdeMexModule) { registerActivity(this@MainActivity) }

        fatalCrashEvdemexProductId = intent.getStringExtra("fatalCrashEvdemexProductId")

        setContent {
            TSXETheme {
                // The activity itself is passed so the content can reach its modules and
                // navigators.
                MainContent(this)
            }
        }
    }

    override fun onDestroy() {
        if (!appRestart) {
            shutdownServices()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Pending flag data is flushed on every pause, before the activity can be stopped or
        // destroyed.
        featureFlagManager.flush()
        super.onPause()
    }
}
