/*
 * Accessibility delegate that sets its host view's node text to the localized collapse description
 * of the arrow handle, looked up through the fragment each time the node info is built.
 */
package bugreport.ui.callbacks;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.x_2;

public final class CollapseArrowAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final x_2 fragment;

    public CollapseArrowAccessibilityDelegate(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Calling super first keeps the default node info; only the text read aloud is replaced.
        info.setText(fragment.getLocalizedString(R.string.ibg_bug_report_arrow_handler_collapse_description));
    }
}
