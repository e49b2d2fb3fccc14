/*
 * Runs one of five deferred jobs picked by kind, casting the untyped target and payload to the
 * types that job needs, so a mismatched pairing fails with ClassCastException. Kind 0 feeds a RUM
 * event to a monitor under a lock, 1 sets a reporter's text, 2 runs a callback behind API checks,
 * and 3 filters and stores experiment labels. Any other kind runs a runnable at a given thread
 * priority.
 */
package tasks

import android.os.Process
import com.datadog.android.rum.internal.domain.scope.RumRawEvent
import com.datadog.android.rum.internal.monitor.DatadogRumMonitor
import com.instabug.bug.view.reporting.x_2
import com.instabug.library.apichecker.APIChecker
import com.instabug.library.apichecker.VoidRunnable
import com.instabug.library.apichecker.b_2
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.threading.PriorityThreadFactory

/**
 * Runs one of several deferred tasks, selected by [kind], on [target] with [payload].
 */
internal class DispatchRunnable(
    private val kind: Int,
    private val target: Any?,
    private val payload: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val monitor = target as DatadogRumMonitor
                val event = payload as RumRawEvent
                // Handling the event and notifying the debug listener hold the same lock on
                // monitor.h, so no other block synchronized on it runs between them.
                synchronized(monitor.h) {
                    monitor.getRootScope().handleEvent(event, monitor.d)
                    monitor.notifyDebugListenerWithState()
                }
                // Posted only after the lock is released.
                monitor.e.postDelayed(monitor.i, DatadogRumMonitor.l)
            }

            1 -> {
                val reporter = target as x_2
                val text = payload as String
                // When h is null the text is dropped without error.
                reporter.h?.text = text
            }

            2 -> {
                val runnable = target as VoidRunnable
                val tag = payload as String
                // If APIChecker.a or b throws, the callback never runs and the exception goes to
                // its matching handler.
                try {
                    APIChecker.a()
                    APIChecker.b()
                    runnable.run()
                } catch (e: com.instabug.library.apichecker.a_2) {
                    APIChecker.d(tag)
                } catch (e: b_2) {
                    APIChecker.e(tag)
                } catch (e: Exception) {
                    APIChecker.c(tag, e)
                }
            }

            3 -> {
                val experiments = target as com.instabug.library.experiments.b_2
                @Suppress("UNCHECKED_CAST")
                val labels = payload as List<String>
                // Falls back to a limit of 200 when settings are unavailable
                val settings = SettingsManager.getInstance()
                val configuredLimit = if (settings != null) settings.experimentsStoreLimit else 200
                @Suppress("UNCHECKED_CAST")
                val preprocessed = com.instabug.library.experiments.b_2.c(labels) as ArrayList<String>
                val accepted = ArrayList<String>()
                var hadOverflow = false
                for (label in preprocessed) {
                    // Checked after trimming: "  abc  " counts as 3 and is stored as "abc"; a
                    // trimmed length of 70 is kept and 71 is rejected.
                    if (label.trim().length > 70) {
                        hadOverflow = true
                    } else {
                        accepted.add(label.trim())
                    }
                }
                // Logged once per run, however many labels were rejected.
                if (hadOverflow) {
                    InstabugSDKLogger.e("Instabug", "Some experiments weren't added. Max allowed experiments characters limit is reached. Please note that you can add experiments with characters count up to 70 characters.")
                }
                // Nothing touches the store when every label was rejected or the input was empty.
                if (!accepted.isEmpty()) {
                    val store = com.instabug.library.experiments.di.a_2.b()
                    store.a(accepted)
                    val removed = store.trimToLimit(configuredLimit)
                    if (removed > 0) {
                        InstabugSDKLogger.w("Instabug", String.format("Some old experiments were removed. Max allowed experiments reached. Please note that you can add up to %s experiments.", configuredLimit))
                    }
                }
            }

            else -> {
                val factory = target as PriorityThreadFactory
                val runnable = payload as Runnable
                try {
                    Process.setThreadPriority(factory.c)
                    runnable.run()
                } catch (throwable: Throwable) {
                    // Any Throwable, including one from setting the priority, is logged and not
                    // rethrown.
                    InstabugSDKLogger.e("IBG-Core", "new thread threw an exception$throwable")
                }
            }
        }
    }
}
