/*
 * Adapts one stored object to four callback interfaces, each override casting it to the type that
 * interface's caller expects and passing it on. The object must match the interface the wrapper is
 * used through, since a mismatched cast throws ClassCastException.
 */
package app.callbacks2

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.util.ListenerSet
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.apichecker.VoidRunnable
import com.instabug.library.internal.sharedpreferences.a_2
import com.instabug.library.screenshot.e_2
import com.instabug.library.settings.SettingsManager
import com.instabug.library.util.InstabugSDKLogger
import java.util.concurrent.Callable

class WrappedCallback(val wrapped: Any) :
    SynchronizationGuard.CriticalSection<Any?>,
    ListenerSet.Event<Player.Listener>,
    VoidRunnable,
    ReturnableRunnable<Any?>
{
    override fun run() {
        val callable = wrapped as Callable<*>
        // When the current platform equals 2, the callable is not passed on and a non-fatal error
        // is logged instead.
        if (SettingsManager.getInstance().currentPlatform == 2) {
            InstabugSDKLogger.e(
                "IBG-Core",
                "IllegalState in Instabug.setScreenshotProvider",
                IllegalStateException("setScreenshotProvider should not be called from the native Android SDK")
            )
            return
        }
        e_2.a(callable)
    }

    override fun run_2(): Any? {
        val commitDataSource = wrapped as a_2
        val success = commitDataSource.a.commit()

        return success
    }

    override fun invoke(listener: Player.Listener) {
        val metadata = wrapped as Metadata
        // Hands the wrapped metadata to each listener the event is dispatched to.
        listener.onMetadata(
            metadata,
        )
    }

    override fun execute(): Any? {
        val localClient = wrapped as ClientHealthMetricsStore
        // Returns the loaded metrics as Any? to fit the CriticalSection result.
        return localClient.loadClientMetrics()
    }
}
