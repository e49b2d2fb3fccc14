/*
 * Adapts platform key status changes for the player's DRM listener by converting each platform
 * KeyStatus into the player's KeyStatus, keeping status code and key id, and forwarding the new
 * list with the FrameworkMediaDrm wrapper instead of the platform object.
 */
package app.dispatch;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

import java.util.ArrayList;
import java.util.List;

public final class FrameworkDrmKeyStatusListener implements MediaDrm.OnKeyStatusChangeListener {
    public final FrameworkMediaDrm mediaDrm;
    public final ExoMediaDrm.OnKeyStatusChangeListener listener;

    public FrameworkDrmKeyStatusListener(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnKeyStatusChangeListener onKeyStatusChangeListener) {
        this.mediaDrm = frameworkMediaDrm;
        this.listener = onKeyStatusChangeListener;
    }

    @Override
    public final void onKeyStatusChange(MediaDrm mediaDrm, byte[] sessionId, List<MediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
        FrameworkMediaDrm frameworkMediaDrm = this.mediaDrm;
        // A fresh list is built on each call, so an empty input yields an empty list rather than
        // null, and order follows the platform list.
        ArrayList<ExoMediaDrm.KeyStatus> keyStatuses = new ArrayList<>();
        for (MediaDrm.KeyStatus keyStatus : keyInformation) {
            keyStatuses.add(new ExoMediaDrm.KeyStatus(keyStatus.getStatusCode(), keyStatus.getKeyId()));
        }
        this.listener.onKeyStatusChange(frameworkMediaDrm, sessionId, keyStatuses, hasNewUsableKey);
    }
}
