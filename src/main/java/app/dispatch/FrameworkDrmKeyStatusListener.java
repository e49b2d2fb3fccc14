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
    public final void onKeyStatusChange(MediaDrm mediaDrm, byte[] bArr, List<MediaDrm.KeyStatus> list, boolean z) {
        FrameworkMediaDrm frameworkMediaDrm = this.mediaDrm;
        // A new list is built on each callback. It keeps the platform order, and an empty input
        // gives an empty list.
        ArrayList<ExoMediaDrm.KeyStatus> arrayList = new ArrayList<>();
        for (MediaDrm.KeyStatus keyStatus : list) {
            // Only the status code and key id are carried over into each ExoMediaDrm.KeyStatus.
            arrayList.add(new ExoMediaDrm.KeyStatus(keyStatus.getStatusCode(), keyStatus.getKeyId()));
        }
        // The hasNewUsableKey flag is passed through unchanged.
        this.listener.onKeyStatusChange(frameworkMediaDrm, bArr, arrayList, z);
    }
}
