/*
 * Handles each ScreenRecordingEvent by its status code. Status 1 only passes the video duration to
 * f_2.e().a. Statuses 0, 2 and 4 end the flow: 0 and 2 attach the event's video URI and 4 attaches
 * none, then owner is cleared. Status 3 releases the helper and clears owner without attaching or
 * navigating. Any other status is ignored.
 */
package instabug.screenrecord;

import android.app.Activity;
import android.net.Uri;

import com.instabug.bug.f_2;
import com.instabug.bug.h_2;
import com.instabug.bug.screenrecording.c_2;
import com.instabug.library.internal.video.InternalScreenRecordHelper;
import com.instabug.library.internal.video.ScreenRecordingEvent;
import com.instabug.library.model.Attachment;
import com.instabug.library.tracking.InstabugInternalTrackingDelegate;

import io.reactivexport.functions.Consumer;

public final class ScreenRecordingConsumer implements Consumer {
    public final c_2 owner;

    public ScreenRecordingConsumer(c_2 c) {
        this.owner = c;
    }

    @Override
    public final void accept(Object obj) {
        Uri uri;
        ScreenRecordingEvent event = (ScreenRecordingEvent) obj;
        // Duration updates return before owner is read, so they never clear it.
        if (event.getStatus() == 1) {
            f_2.e().a(event.getVideoDuration());
            return;
        }
        c_2 owner = this.owner;
        int status = event.getStatus();
        // Unlike statuses 0, 3 and 4, status 2 does not release InternalScreenRecordHelper.
        if (status == 2) {
            uri = event.getVideoUri();
        } else {
            if (event.getStatus() != 0) {
                if (event.getStatus() != 4) {
                    if (event.getStatus() == 3) {
                        InternalScreenRecordHelper.getInstance().release();
                        owner.clear();
                        return;
                    }
                    return;
                }
                InternalScreenRecordHelper.getInstance().release();
                // A null URI skips the attachment but still starts the activity and clears owner.
                uri = null;
            } else {
                InternalScreenRecordHelper.getInstance().release();
                uri = event.getVideoUri();
            }
        }
        // Attach the recorded video, if any, and return to the bug reporting screen
        if (uri != null && f_2.e().c() != null) {
            f_2.e().c().a(uri, Attachment.Type.EXTRA_VIDEO);
        }
        Activity currentActivity = InstabugInternalTrackingDelegate.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // Nothing is started when no activity is current, but owner is cleared either way.
            currentActivity.startActivity(h_2.d(currentActivity.getApplicationContext()));
        }
        owner.clear();
    }
}
