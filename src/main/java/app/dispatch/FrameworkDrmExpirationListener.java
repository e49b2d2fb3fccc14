package app.dispatch;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

/**
 * Adapts the platform expiration callback to the ExoMediaDrm listener.
 */
public final class FrameworkDrmExpirationListener implements MediaDrm.OnExpirationUpdateListener {
    public final FrameworkMediaDrm mediaDrm;
    public final ExoMediaDrm.OnExpirationUpdateListener listener;

    public FrameworkDrmExpirationListener(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnExpirationUpdateListener onExpirationUpdateListener) {
        this.mediaDrm = frameworkMediaDrm;
        this.listener = onExpirationUpdateListener;
    }

    @Override
    public final void onExpirationUpdate(MediaDrm mediaDrm, byte[] sessionId, long expirationTime) {
        FrameworkMediaDrm frameworkMediaDrm = this.mediaDrm;
        // The wrapper is forwarded, not the platform MediaDrm argument. The same session id array
        // and expiry time pass through.
        this.listener.onExpirationUpdate(frameworkMediaDrm, sessionId, expirationTime);
    }
}
