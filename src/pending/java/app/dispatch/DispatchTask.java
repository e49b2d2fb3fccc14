/*
 * Runnable that picks one of two actions by its kind code, casting the three stored objects to the
 * types that action needs.
 */
package app.dispatch;

import android.app.Activity;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * The object types must match kind: for kind 0, a dispatcher, a DRM listener and an Exception;
     * a mismatch surfaces as a ClassCastException only when run executes, not here.
     */
    public DispatchTask(int kind, Object obj, Object obj2, Object obj3) {
        this.kind = kind;
        this.target = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        // kind 0 reports a DRM session manager error; any other kind forwards to the UI trace handler
        switch (this.kind) {
            case 0:
                // Window index and media period id come from the dispatcher; the exception is
                // passed on as given.
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) this.target;
                ((DrmSessionEventListener) this.argument).onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, (Exception) this.extra);
                return;
            default:
                ((com.instabug.apm.handler.uitrace.k_2) this.target).b((Activity) this.argument, 3, (com.instabug.apm.model.f_2) this.extra);
                return;
        }
    }
}
