/*
 * Runnable that tells one listener a DRM session was released, reading the window index and media
 * period id from the captured dispatcher at run time rather than when the task is built.
 */
package app.dispatch;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class DrmSessionReleaseTask implements Runnable {
    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public final DrmSessionEventListener listener;

    public DrmSessionReleaseTask(DrmSessionEventListener.EventDispatcher eventDispatcher, DrmSessionEventListener drmSessionEventListener) {
        this.dispatcher = eventDispatcher;
        this.listener = drmSessionEventListener;
    }

    @Override
    public final void run() {
        DrmSessionEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        this.listener.onDrmSessionReleased(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId);
    }
}
