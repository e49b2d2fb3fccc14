/*
 * Runs one of two deferred jobs picked by kind, casting target and argument to the types that
 * branch expects. Kind 0 logs, runs a crash cache step only when a settings check passes, and may
 * start an upload. Every other kind walks a list of session batches. For each batch it either
 * hands the batch to sessions.b or records the current time and sends the batch with a
 * SessionBatchSyncCallback.
 */
package app.crash2

import android.content.Context
import app.session.di.SessionBatchSyncCallback
import com.instabug.crash.network.h_2
import com.instabug.crash.utils.CrashReportingUtility
import com.instabug.library.model.session.SessionMapper
import com.instabug.library.model.session.SessionsBatchDTO
import com.instabug.library.session.n_2
import com.instabug.library.util.InstabugSDKLogger

/**
 * Deferred work chosen by [kind]: crash plugin start-up checks, or syncing session batches.
 */
class CrashSessionTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // If kind does not match the types passed in, a ClassCastException is thrown here,
                // before any work runs.
                val context = target as Context
                // The result of this cast is unused, so it only fails fast when argument is not a
                // c_2.
                argument as com.instabug.crash.c_2
                com.instabug.crash.settings.b_2.a(context)
                InstabugSDKLogger.v("IBG-CR", "CrashPlugin checking EncryptorVersion")
                if (com.instabug.crash.settings.b_2.a().c()) {
                    InstabugSDKLogger.v(
                        "IBG-CR",
                        "CrashPlugin checking EncryptorVersion > firstRunAfterEncryptorUpdate"
                    )
                    com.instabug.crash.cache.b_2.a()
                }
                // Upload pending crashes if reporting is on and any are cached.
                if (CrashReportingUtility.isCrashReportingEnabled() && com.instabug.crash.cache.c_2.b() > 0) {
                    h_2.b().start()
                }
            }

            else -> {
                val sessions = target as n_2
                val batches = argument as List<SessionsBatchDTO>
                for (dto in batches) {
                    val limiter = sessions.f
                    // When limiter.a() is true, the batch goes to sessions.b and is not sent.
                    if (limiter.a()) {
                        sessions.b(dto)
                        continue
                    }
                    // The current time is stored on the limiter before each send.
                    limiter.a(System.currentTimeMillis())
                    val ids = SessionMapper.toIDs(dto)
                    val callback = SessionBatchSyncCallback(sessions, dto, ids)
                    sessions.e.a(dto, callback)
                }
            }
        }
    }
}
