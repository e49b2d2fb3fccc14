package com.jalrovio.android.app

import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Process
import java.util.Collections
import java.util.IdentityHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Stand-in for the device's media session service, in every run (robolectric.properties), with
 * [ShadowDeviceTransportControls]: Robolectric joins a controller to no session, so its transport controls reach
 * nothing. Here each session is known by its token, and a controller's play, play from a media id, pause and stop
 * go to the session's callback, as the system's service hands them on.
 */
@Implements(MediaSession::class)
class ShadowDeviceMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?) {
        reflector(SessionReflector::class.java, session).__constructor__(context, tag, sessionInfo)
        sessions[session.sessionToken] = session
    }

    @ForType(MediaSession::class)
    private interface SessionReflector {
        @Direct
        fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?)
    }

    companion object {
        /** By the token object itself: here every token has the same (no) binder, so all of them are equal. */
        private val sessions: MutableMap<MediaSession.Token, MediaSession> =
            Collections.synchronizedMap(IdentityHashMap())

        /** The callback the service calls for the session of [token]. */
        fun callback(token: MediaSession.Token): MediaSession.CallbackStub? =
            sessions[token]?.let { ReflectionHelpers.getField(it, "mCbStub") }

        @Resetter
        @JvmStatic
        fun resetSessions() {
            sessions.clear()
            reset()
        }
    }
}

/** A controller's transport controls, handed to its session's callback ([ShadowDeviceMediaSession]). */
@Implements(MediaController.TransportControls::class)
class ShadowDeviceTransportControls {
    @RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun send(command: (MediaSession.CallbackStub, String, Int, Int) -> Unit) {
        val controller = ReflectionHelpers.getField<MediaController>(controls, "this\$0")
        ShadowDeviceMediaSession.callback(controller.sessionToken)
            ?.let { command(it, controller.packageName, Process.myPid(), Process.myUid()) }
    }

    @Implementation
    protected fun play() = send { callback, packageName, pid, uid -> callback.onPlay(packageName, pid, uid) }

    @Implementation
    protected fun playFromMediaId(mediaId: String, extras: Bundle?) =
        send { callback, packageName, pid, uid -> callback.onPlayFromMediaId(packageName, pid, uid, mediaId, extras) }

    @Implementation
    protected fun pause() = send { callback, packageName, pid, uid -> callback.onPause(packageName, pid, uid) }

    @Implementation
    protected fun stop() = send { callback, packageName, pid, uid -> callback.onStop(packageName, pid, uid) }
}
