package app.dispatch;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

/**
 * Adapts platform DRM events to the ExoMediaDrm listener.
 */
public final class FrameworkDrmEventListener implements MediaDrm.OnEventListener {
    public final FrameworkMediaDrm mediaDrm;
    public final ExoMediaDrm.OnEventListener listener;

    public FrameworkDrmEventListener(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnEventListener onEventListener) {
        this.mediaDrm = frameworkMediaDrm;
        this.listener = onEventListener;
    }

    @Override
    public final void onEvent(MediaDrm mediaDrm, byte[] bArr, int i, int i2, byte[] bArr2) {
        ExoMediaDrm.OnEventListener onEventListener = this.listener;
        FrameworkMediaDrm frameworkMediaDrm = this.mediaDrm;
        // The wrapper replaces the platform MediaDrm argument. Both byte arrays are passed as the
        // same references, and the ints are unchanged.
        onEventListener.onEvent(frameworkMediaDrm, bArr, i, i2, bArr2);
    }
}
