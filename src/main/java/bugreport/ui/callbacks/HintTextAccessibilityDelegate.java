/*
 * Accessibility delegate that makes its host view announce a fixed string, given once in the
 * constructor, as hint text.
 */
package bugreport.ui.callbacks;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class HintTextAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final String text;

    public HintTextAccessibilityDelegate(String text) {
        this.text = text;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Calling super first keeps the default node info and only replaces its text; the hint
        // flag tells accessibility services to read the text as a hint rather than as entered
        // content.
        info.setText(this.text);
        info.setShowingHintText(true);
    }
}
