/*
 * Runs one of two startup jobs picked by kind against the stored context: kind 0 writes the ART
 * profile, and any other value runs q_2's step and then posts NetworkActivated.
 */
package app.startup

import android.content.Context
import androidx.profileinstaller.ProfileInstaller
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventPublisher
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.q_2

/**
 * Startup work chosen by [kind]: writing the ART profile, or activating networking.
 */
class StartupTask(
    @JvmField val context: Context,
    @JvmField val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> ProfileInstaller.writeProfile(context)

            else -> {
                q_2.c().a(context)
                // This is posted only after q_2.c().a(context) returns.
                IBGCoreEventPublisher.post(IBGSdkCoreEvent.NetworkActivated)
            }
        }
    }
}
