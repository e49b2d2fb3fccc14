/*
 * On each global layout pass, compares the window's visible frame with the root view height to
 * decide whether the keyboard covers the screen. If it does, it sets both flags A and B, passes
 * state 4 to x and hides y. Otherwise it clears both flags and may show y again.
 * BottomSheetArrowCallback reads the same two flags.
 */
package bugreport.ui.callbacks;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.instabug.bug.view.reporting.x_2;

/**
 * Listens for any layout changes to determine whether the keyboard is open or not.
 * If it is, the bottom sheet is collapsed and the arrow is hidden
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final x_2 fragment;

    public KeyboardVisibilityListener(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Nothing is measured while the fragment has no activity or x_2.P returns null.
        if (this.fragment.getActivity_2() == null || x_2.P(this.fragment) == null) {
            return;
        }

        Rect r = new Rect();
        Activity activity = this.fragment.getActivity_2();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int h = this.fragment.getActivity_2().getWindow().getDecorView().getRootView().getHeight();
        // hDiff is the height hidden below the visible frame; for example, h = 2000 and r.bottom =
        // 1400 give 600.
        int hDiff = h - r.bottom;
        // The keyboard counts as shown when more than 15% of the height is hidden: 600 > 300 takes
        // this branch, while a hidden strip of 100 on the same screen does not.
        if (((double) hDiff) > ((double) h) * 0.15d) {
            this.fragment.A = true;
            if (this.fragment.x != null) {
                this.fragment.x.setState(4);
            }

            this.fragment.B = true;
            if (this.fragment.y != null) {
                this.fragment.y.setVisibility(View.INVISIBLE);
            }

        } else {
            this.fragment.B = false;
            this.fragment.A = false;
            // y is shown again only when z is above 1; with z at 0 or 1 its visibility stays as it
            // was.
            if (this.fragment.z > 1 && this.fragment.y != null) {
                this.fragment.y.setVisibility(View.VISIBLE);
            }
        }
    }
}
