/*
 * Runs one of three UI tasks chosen by kind, reading payload as a different type for each. Kind 0
 * calls two methods on a manager, and kind 1 opens the onboarding screen for a welcome message
 * state. Any other kind invokes payload as a function. The caller must pair kind with a payload of
 * the matching type, or the cast fails.
 */
package app.ui.dispatch

import android.content.ActivityNotFoundException
import com.instabug.apm.handler.uitrace.customuitraces.b_2
import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.tracking.InstabugInternalTrackingDelegate
import com.instabug.library.ui.onboarding.OnboardingActivity
import com.instabug.library.ui.onboarding.WelcomeMessage

class UiTaskRunnable(private val payload: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val manager = payload as b_2
                manager.f()
                manager.e()
            }

            1 -> {
                val state = payload as WelcomeMessage.State
                val targetActivity = InstabugInternalTrackingDelegate.getInstance().getTargetActivity()
                // Nothing happens when no target activity is tracked or when it is finishing.
                if (targetActivity != null && !targetActivity.isFinishing) {
                    val intent = OnboardingActivity.a(targetActivity, state)
                    val pm = targetActivity.packageManager
                    // Checking that the intent resolves before starting it means a missing
                    // activity is reported as a non-fatal instead of throwing
                    // ActivityNotFoundException.
                    val canHandleIntent = pm.resolveActivity(intent, 0) != null
                    if (canHandleIntent) {
                        targetActivity.startActivity(intent)
                    } else {
                        val message = "Failed to show welcome message with state: " +
                                state +
                                "\n" +
                                "due to error at: "
                        val failThrowable = ActivityNotFoundException("OnboardingActivity")
                        IBGDiagnostics.reportNonFatal(
                            failThrowable,
                            "$message\n${failThrowable.message ?: ""}"
                        )
                    }
                }
            }

            else -> {
                val function = payload as () -> Unit
                function()
            }
        }
    }
}
