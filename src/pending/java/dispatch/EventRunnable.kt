/*
 * Delivers one deferred failure or event by type, casting instance and arguments to that branch's
 * types. Type 0 pairs with TaskRunnable's request path, which posts it to the main thread when
 * execute throws. The other branches are independent notifications that only share this dispatch
 * shape. Every type from 4 upward, and any negative, falls to the last branch.
 */
package dispatch

import android.content.SharedPreferences
import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import com.instabug.library.util.InstabugSDKLogger
import java.io.IOException

// Runs one of several deferred event notifications; type selects which one.
class EventRunnable(private val type: Int, private val instance: Any?, private val arguments: Any?) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = instance as Callback<*, Auth0Exception>
                val exception = arguments as Auth0Exception
                // Receives the Auth0Exception caught around BaseRequest.execute in TaskRunnable.
                callback.onFailure(exception)
            }
            1 -> {
                val eventDispatcher = instance as AudioRendererEventListener.EventDispatcher
                val exoPlaybackException = arguments as Exception
                // castNonNull only casts and does not check, so a null field b surfaces as a
                // NullPointerException on the call.
                Util.castNonNull(eventDispatcher.b).onAudioSinkError(exoPlaybackException)
            }
            2 -> {
                val downloadHelper = instance as DownloadHelper
                val helper = arguments as IOException
                // checkNotNull throws if field i is null before onPrepareError can run.
                Assertions.checkNotNull(downloadHelper.i).onPrepareError(downloadHelper, helper)
            }
            3 -> {
                val adsMediaSource = instance as AdsMediaSource
                val content = arguments as AdsMediaSource.c_2

                adsMediaSource.m.start(adsMediaSource, adsMediaSource.o, adsMediaSource.p, adsMediaSource.n, content)
            }
            4 -> {
                val inspector = instance as com.instabug.bug.screenshot.f_2
                val rootViewHierarchy = arguments as com.instabug.bug.screenshot.viewhierarchy.b_2
                InstabugSDKLogger.v("IBG-BR", "Activity view inspection done successfully")
                // Each lookup calls c() afresh. The hierarchy is stored on the current bug first.
                // Marking it DONE, posting COMPLETED and clearing inspector.b happen only if a
                // second lookup still finds a bug.
                if (com.instabug.bug.f_2.e().c() != null) {
                    val bug = com.instabug.bug.f_2.e().c()!!
                    bug.h(com.instabug.bug.screenshot.f_2.b(rootViewHierarchy).toString())
                    if (com.instabug.bug.f_2.e().c() != null) {
                        val currentBug = com.instabug.bug.f_2.e().c()!!
                        currentBug.a(com.instabug.bug.model.c_2.DONE)
                        com.instabug.bug.screenshot.viewhierarchy.utilities.e_2.a()
                            .post(com.instabug.bug.screenshot.viewhierarchy.d.COMPLETED)
                        inspector.b = false
                    }
                }
            }
            else -> {
                // Reached for type 5 and any other code not handled above. It detaches the given
                // listener from iBGSharedPreferences.a.
                val iBGSharedPreferences = instance as com.instabug.library.internal.sharedpreferences.c_2
                val sharedPreferenceChangeListener = arguments as SharedPreferences.OnSharedPreferenceChangeListener
                iBGSharedPreferences.a.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
            }
        }
    }
}
