/*
 * Finds the view of the last attachment in list n and takes the center of its visible on-screen
 * rectangle. It passes that center to v.a() as fractions of the display width and height.
 */
package bugreport.ui.callbacks;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.instabug.bug.view.reporting.x_2;
import com.instabug.library.util.DeviceStateProvider;

/**
 * A {@link Runnable} that passes the on-screen center of the last attachment,
 * relative to the display size, to the fragment.
 */
public final class ScrollToLastAttachmentRunnable implements Runnable {
    public final x_2 fragment;

    public ScrollToLastAttachmentRunnable(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.n == null || this.fragment.n.getLayoutManager() == null) {
            return;
        }

        // The last index comes from u's item count; findViewByPosition returns null when no view
        // is laid out at that position, and the run then stops.
        View view = this.fragment.n.getLayoutManager().findViewByPosition(this.fragment.u.getItemCount() - 1);
        if (view == null || this.fragment.getActivity_2() == null) {
            return;
        }

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        DisplayMetrics displayMetrics = DeviceStateProvider.getDisplayMetrics(this.fragment.getActivity_2());
        // Example: a rect from left 100 to right 300 and from top 1500 to bottom 1700 has center
        // (200, 1600); on a 1080 × 2340 display the call receives about (0.185, 0.684).
        float dx = ((float) (rect.right + rect.left)) / 2.0f;
        float dy = ((float) (rect.top + rect.bottom)) / 2.0f;
        this.fragment.v.a(dx / ((float) displayMetrics.widthPixels), dy / ((float) displayMetrics.heightPixels));
    }
}
