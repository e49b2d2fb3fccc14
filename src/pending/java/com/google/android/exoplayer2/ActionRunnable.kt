package com.google.android.exoplayer2

import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.instabug.anr.AnrMonitor
import com.instabug.anr.cache.AnrCache
import com.instabug.anr.network.AnrNetworkUploader
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.ui.panels.ThumbnailView

/**
 * Runs one of several actions, chosen by [actionType], on [target].
 */
class ActionRunnable(
    @JvmField val target: Any?,
    @JvmField val actionType: Int
) : Runnable {

    override fun run() {
        // Types 0 to 3 each expect a fixed target type, and any other value treats target as a
        // ThumbnailView. A target of another type throws ClassCastException.
        when (actionType) {
            0 -> (target as StreamVolumeManager).updateVolume()
            1 -> (target as DashMediaSource).updateManifest(false)
            2 -> {
                val monitor = target as AnrMonitor
                // Uploads stored ANRs only when reporting is enabled and there is something to send.
                if (monitor.configuration.isAnrEnabled() && AnrCache.getAnrsCount() > 0) {
                    AnrNetworkUploader.getInstance().start()
                }
            }
            3 -> (target as RoxOperator).onRelease()
            else -> (target as ThumbnailView).render()
        }
    }
}
