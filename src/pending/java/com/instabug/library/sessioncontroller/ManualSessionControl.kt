/*
 * Lets the host start and end sessions by hand, behind a feature flag. Each call checks the flag
 * and whether a session is running. If a check fails, it logs an error and returns without doing
 * anything; otherwise it asks SessionHandler to act and then dispatches the matching session
 * event.
 */
package com.instabug.library.sessioncontroller

import com.instabug.library.SessionHandler
import com.instabug.library.core.InstabugCore
import com.instabug.library.model.v3Session.SessionEndedEvent
import com.instabug.library.model.v3Session.SessionStartedEvent
import com.instabug.library.sessionV3.manager.EventDispatcher2
import com.instabug.library.util.InstabugSDKLogger

internal object ManualSessionControl {

    @JvmStatic
    @JvmName("isEnabled")
    fun isEnabled(): Boolean {
        return FeatureFlags.getInstance().isManualSessionControlEnabled()
    }

    @JvmStatic
    @JvmName("startSession")
    fun startSession() {
        if (!isEnabled()) {
            InstabugSDKLogger.e(
                TAG,
                "Manual session control feature is disabled, start a new session call is ignored!"
            )
            return
        }
        // Only one session may run at a time, so a start call made while a session is running is
        // refused rather than ending that session.
        if (InstabugCore.getRunningSession() != null) {
            InstabugSDKLogger.e(
                TAG,
                "Current session must end before starting a new one, start a new session call is ignored!"
            )
            return
        }
        val sessionHandler = SessionHandler.getInstance()
        sessionHandler.startSession(true)

        // The event is dispatched only after the handler call returns, so listeners see it after
        // the session has started.
        EventDispatcher2.dispatch(SessionStartedEvent(true))
    }

    @JvmStatic
    @JvmName("endSession")
    fun endSession() {
        if (!isEnabled()) {
            InstabugSDKLogger.e(
                TAG,
                "Manual session control feature is disabled, end a session call is ignored!"
            )
            return
        }
        if (InstabugCore.getRunningSession() == null) {
            InstabugSDKLogger.e(
                TAG,
                "There is no running session to end, end a session call is ignored!"
            )
            return
        }
        val sessionHandler = SessionHandler.getInstance()
        sessionHandler.endSession()
        // As with starting, the ended event follows the handler call, so it goes out only after
        // the session has been ended.
        EventDispatcher2.dispatch(SessionEndedEvent())
    }

    private const val TAG = "IBG-Core"
}
