/*
 * Runs one deferred task chosen by type. Type 0 executes an Auth0 request on the calling thread,
 * then posts the outcome to the main thread as a CallbackRunnable or EventRunnable. Types 1 and 2
 * forward renderer events, and every other type starts a features request.
 */
package dispatch

import com.auth0.android.Auth0Exception
import com.auth0.android.callback.Callback
import com.auth0.android.request.internal.BaseRequest
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.instabug.library.networkv2.request.Request
import com.instabug.library.networkv2.service.c_2
import com.instabug.library.util.InstabugSDKLogger
import network.FeaturesResponseCallback
import org.json.JSONException
import status.DisplayStatus

// Runs one of several deferred tasks; type selects which one.
class TaskRunnable(private val type: Int, private val instance: Any?, private val arguments: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val baseRequest = instance as BaseRequest<*, *>
                val callback = arguments as Callback<*, *>
                try {
                    // execute() runs synchronously here, so this runnable must not itself be on
                    // the main thread.
                    val result = baseRequest.execute()
                    // type is 0 in this branch, which selects CallbackRunnable's onSuccess branch.
                    // The catch below likewise selects EventRunnable's onFailure branch.
                    baseRequest.e.mainThread(CallbackRunnable(type, callback, result))
                } catch (e: Auth0Exception) {
                    baseRequest.e.mainThread(EventRunnable(type, callback, e))
                }
            }
            1 -> {
                val eventDispatcher = instance as AudioRendererEventListener.EventDispatcher
                val counters = arguments as DecoderCounters
                // As in EventRunnable, castNonNull does not check, so a null b throws on the call.
                Util.castNonNull(eventDispatcher.b).onAudioEnabled(counters)
            }
            2 -> {
                val eventDispatcher2 = instance as VideoRendererEventListener.EventDispatcher
                val exoPlaybackException = arguments as Exception
                Util.castNonNull(eventDispatcher2.b).onVideoCodecError(exoPlaybackException)
            }
            else -> {
                // Types 3 and above, and negative codes, all reach this features request.
                val displayStatus = instance as DisplayStatus
                @Suppress("UNCHECKED_CAST")
                val callbacks = arguments as Request.Callbacks<Any?, Any?>?
                val requestDispatcher = displayStatus.featuresService
                // A null callbacks skips the request, and no one is notified.
                if (callbacks != null) {
                    try {
                        InstabugSDKLogger.d("IBG-Core", "Getting enabled features for this application")
                        val request = c_2.a()
                        requestDispatcher.b.doRequest("CORE", 1, request, FeaturesResponseCallback(requestDispatcher, callbacks))
                    } catch (e2: JSONException) {
                        callbacks.onFailed(e2)
                    }
                }
            }
        }
    }
}
