package app.dispatch3

import android.graphics.Typeface
import android.location.Location
import androidx.core.content.res.ResourcesCompat
import androidx.core.location.LocationManagerCompat
import com.instabug.library.diagnostics.customtraces.b_2

/**
 * Runs one of several deferred callbacks, chosen by [kind], on [target] with [argument].
 */
class TaskRunner(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind other than 0 or 1 takes the trace branch, so a wrong target there fails its
        // cast to b_2.
        when (kind) {
            // Deliver a retrieved font to its callback.
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)

            // Forward location updates to the listener, if it is still registered.
            1 -> {
                val transport = target as LocationManagerCompat.l_2
                val locations = argument as List<Location>
                val key = transport.a
                // When key is null, the locations are dropped without notice.
                if (key != null) {
                    key.b.onLocationChanged(locations)
                }
            }

            // Drop traces that were already synced, under the traces lock.
            else -> {
                val traces = target as b_2
                val synced = argument as List<Long>?
                synchronized(traces.c) {
                    // A null list clears nothing, but the lock is still taken.
                    if (synced != null) {
                        traces.a.clearSyncedTraces(synced)
                    }
                }
            }
        }
    }
}
