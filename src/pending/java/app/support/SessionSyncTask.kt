/*
 * A Runnable that chooses one of two jobs by kind. Kind 0 passes c_2.a's a() result to b() on its
 * b(). Any other kind runs two session steps inside runCatching, so an error is reported and
 * logged rather than propagated.
 */
package app.support

import com.instabug.fatalhangs.di.c_2
import com.instabug.library.core.InstabugCore
import com.instabug.library.sessionV3.sync.a0_2
import com.instabug.library.sessionV3.sync.n_2
import com.instabug.library.util.InstabugSDKLogger

class SessionSyncTask(private val kind: Int) : Runnable {
    override fun run() {
        // kind 0 runs the fatal hangs task, any other kind syncs sessions
        when (kind) {
            0 -> {
                val calmeTra = c_2.a
                // This step is not wrapped in runCatching, so a throw here propagates out of run.
                calmeTra.b().b(calmeTra.a())
                return
            }
            else -> runCatching {
                (n_2.b.value as a0_2).b()
                // Runs only if the cast and b() before it did not throw.
                n_2.a.f()
            }.onFailure {
                // Both failure handlers see the same error, which is first reported and then
                // logged. A null message adds nothing to the text.
                InstabugCore.reportError(it, "Something Went Wrong while syncing Sessions" + (it.message ?: ""))
            }.onFailure {
                InstabugSDKLogger.e("IBG-Core", "Something Went Wrong while syncing Sessions" + (it.message ?: ""), it)
            }
        }
    }
}
