/*
 * Delivers one success or ready notification, chosen by type, with instance and argument cast to
 * whatever that branch needs. A mismatched pairing fails with ClassCastException when run, not
 * when constructed.
 */
package dispatch

import com.auth0.android.callback.Callback
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.ads.AdsMediaSource

// Runs one of several deferred callbacks; type selects which one.
class CallbackRunnable(private val type: Int, private val instance: Any?, private val argument: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = instance as Callback<Any?, *>
                // TaskRunnable fills argument with a request's execute() result and posts this
                // branch to the main thread.
                callback.onSuccess(argument)
            }
            1 -> {
                // DownloadHelper arrives as instance and its callback as argument, which is the
                // reverse of type 0's order.
                val downloadHelper = instance as DownloadHelper
                val callback = argument as DownloadHelper.Callback
                callback.onPrepared(downloadHelper)
            }
            else -> {
                // Every type other than 0 or 1 lands here, so an unknown code is read as this
                // case.
                val adsMediaSource = instance as AdsMediaSource
                val content = argument as AdsMediaSource.c_2

                adsMediaSource.m.stop(adsMediaSource, content)
            }
        }
    }
}
