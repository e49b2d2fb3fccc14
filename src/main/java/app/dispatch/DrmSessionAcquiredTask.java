/*
 * Runnable that reports a DRM session acquisition to one listener, using the window index and
 * media period id read from the dispatcher captured at construction, so the callback can be posted
 * and run later.
 */
package app.dispatch;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class DrmSessionAcquiredTask implements Runnable {
    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public final int drmSessionState;
    public final DrmSessionEventListener listener;

    public DrmSessionAcquiredTask(DrmSessionEventListener.EventDispatcher eventDispatcher, DrmSessionEventListener drmSessionEventListener, int drmSessionState) {
        this.dispatcher = eventDispatcher;
        this.listener = drmSessionEventListener;
        this.drmSessionState = drmSessionState;
    }

    @Override
    public final void run() {
        DrmSessionEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        this.listener.onDrmSessionAcquired(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId);
        // Both callback forms fire in this order: the two-argument one first, then the one that
        // also carries the session state passed to the constructor.
        this.listener.onDrmSessionAcquired(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, this.drmSessionState);
    }
}
