/*
 * Accessibility delegate that takes its node text from the presenter's a() each time the node info
 * is built, so the announced text follows the presenter rather than a fixed string, and marks that
 * text as a hint.
 */
package bugreport.ui.callbacks;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.bug.view.reporting.g0_2;

public final class PresenterTextAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final g0_2 presenter;

    public PresenterTextAccessibilityDelegate(g0_2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // With a null presenter the text from super is kept, yet the node is still flagged as
        // showing hint text.
        if (this.presenter != null) {
            info.setText(this.presenter.a());
        }
        info.setShowingHintText(true);
    }
}
