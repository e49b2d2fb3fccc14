/*
 * Dispatches on the clicked item's view id to one of three calls. An image item or its edit button
 * goes to x_2.R. The remove button goes to a() on the g0_2. A video item goes to g() on the
 * fragment, and only when it has a local path. After the dispatch it always clears the fragment's
 * field D, first removing it from the handler in F when both are set.
 */
package bugreport.ui.callbacks;

import android.os.Handler;
import android.view.View;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.g0_2;
import com.instabug.bug.view.reporting.x_2;
import com.instabug.library.model.Attachment;

/**
 * A {@link Runnable} that runs the action corresponding to the attachment type and action id.
 */
public final class AttachmentActionRunnable implements Runnable {
    public final x_2 fragment;
    public final int itemId;
    public final View view;
    public final Attachment attachment;

    public AttachmentActionRunnable(x_2 fragment, int itemId, View view, Attachment attachment) {
        this.fragment = fragment;
        this.itemId = itemId;
        this.view = view;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        // An id that matches no branch does nothing here but still reaches the cleanup below.
        if (this.itemId == R.id_2.instabug_attachment_img_item || this.itemId == R.id_2.instabug_btn_image_edit_attachment) {
            if (x_2.d0(this.fragment) != null) {
                x_2.R(this.fragment, this.view, this.attachment);
            }
        } else if (this.itemId == R.id_2.instabug_btn_remove_attachment) {
            if (x_2.e0(this.fragment) != null) {
                ((g0_2) x_2.f0(this.fragment)).a(this.attachment);
            }
        } else if (this.itemId == R.id_2.instabug_attachment_video_item && this.attachment.getLocalPath() != null) {
            // A video item whose getLocalPath() is null falls through without a call, and the path
            // is passed on exactly as read.
            this.fragment.g(this.attachment.getLocalPath());
        }
        // The cleanup runs for every item id, whichever branch was taken.
        Handler handler = this.fragment.F;
        if (handler != null && this.fragment.D != null) {
            handler.removeCallbacks(this.fragment.D);
        }
        // D is set to null even when F is null, so the field is always empty after a run.
        this.fragment.D = null;
    }
}
