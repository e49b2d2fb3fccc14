package com.jalrovio.android.app.ui.deeplink

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.jalrovio.android.app.ui.splash.SplashScreenActivity

/**
 * Activity responsible for handling deeplink intentions
 */
class DeeplinkActivity : ComponentActivity() {
    /**
     * Forwards the incoming deeplink URI to the splash screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nextIntent = Intent(this, SplashScreenActivity::class.java)
        nextIntent.data = intent.data //copying the correct data.
        // Start the splash screen as the root of a fresh task
        nextIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(
            Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(nextIntent)
        // Finishing keeps this activity out of the back stack of the new task.
        finish()
    }
}
