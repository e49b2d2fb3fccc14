/*
 * Keeps an arrow image and the fragment's layout in step with a bottom sheet. While the sheet
 * slides, the arrow rotates. With an accessibility service on, the arrow's delegate is swapped for
 * K or J at the fully collapsed or fully expanded offset. Each non-settling state change is stored
 * in the static x_2.M, sets the bottom padding of q, and then leads to a call of either z() or H()
 * on the fragment.
 */
package bugreport.ui.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.instabug.library.Instabug;
import com.instabug.library.util.AccessibilityUtils;
import com.instabug.library.view.ViewUtils;
import com.instabug.bug.view.reporting.x_2;

/**
 * A {@link BottomSheetBehavior.BottomSheetCallback} that rotates the arrow while sliding the bottom sheet.
 */
public final class BottomSheetArrowCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final x_2 fragment;
    public final ImageView arrowView;

    public BottomSheetArrowCallback(x_2 fragment, ImageView arrowView) {
        this.fragment = fragment;
        this.arrowView = arrowView;
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        if (this.arrowView != null) {
            // Offset 1 gives 0°, offset 0 gives 180° and offset 0.5 gives 90°, so the arrow turns
            // through half a circle across the slide.
            this.arrowView.setRotation((1.0f - slideOffset) * 180.0f);

            if (AccessibilityUtils.isAccessibilityServiceEnabled()) {
                AccessibilityDelegateCompat delegate;
                // Only the exact end offsets swap the delegate; intermediate offsets return early,
                // leaving the last delegate in place.
                if (slideOffset == 0.0f) {
                    delegate = this.fragment.K;
                } else if (slideOffset == 1.0f) {
                    delegate = this.fragment.J;
                } else {
                    return;
                }
                ViewCompat.setAccessibilityDelegate(this.arrowView, delegate);
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // SETTLING is neither stored nor acted on, and nothing at all happens while q is null.
        if (this.fragment.q == null || newState == BottomSheetBehavior.STATE_SETTLING) {
            return;
        }

        x_2.M = newState;

        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // Collapsed sets the bottom padding to 0 and expanded sets it to 130 dp, converted to
            // pixels with the application context; other states leave the padding as it was.
            this.fragment.q.setPadding(0, 0, 0, ViewUtils.convertDpToPx(Instabug.getApplicationContext(), 0.0f));
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            this.fragment.q.setPadding(0, 0, 0, ViewUtils.convertDpToPx(Instabug.getApplicationContext(), 130.0f));
        }

        // By Java precedence this reads (dragging and B) or A, so whenever A is set, z() runs in
        // any state. Otherwise collapsed also calls z(), and every other state, expanded included,
        // calls H().
        if (newState == BottomSheetBehavior.STATE_DRAGGING && this.fragment.B || this.fragment.A) {
            this.fragment.z();
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            this.fragment.z();
        } else {
            this.fragment.H();
        }
    }
}
