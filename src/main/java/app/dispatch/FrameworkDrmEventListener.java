/*
 * Adapts the platform MediaDrm event callback to the player's DRM event listener interface: each
 * event is forwarded with the wrapping FrameworkMediaDrm in place of the platform object, while
 * session id, event code, extra value and data pass through unchanged.
 */
package app.dispatch;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

public final class FrameworkDrmEventListener implements MediaDrm.OnEventListener {
    public final FrameworkMediaDrm mediaDrm;
    public final ExoMediaDrm.OnEventListener listener;

    public FrameworkDrmEventListener(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnEventListener onEventListener) {
        this.mediaDrm = frameworkMediaDrm;
        this.listener = onEventListener;
    }

    @Override
    public final void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
        ExoMediaDrm.OnEventListener onEventListener = this.listener;
        FrameworkMediaDrm frameworkMediaDrm = this.mediaDrm;
        onEventListener.onEvent(frameworkMediaDrm, sessionId, event, extra, data);
    }
}
