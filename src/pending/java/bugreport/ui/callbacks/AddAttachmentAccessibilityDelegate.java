/*
 * Accessibility delegate that gives its host view the localized "add attachment" content
 * description, read through the fragment each time the node info is built.
 */
package bugreport.ui.callbacks;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.x_2;

public final class AddAttachmentAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final x_2 fragment;

    public AddAttachmentAccessibilityDelegate(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The string is looked up on every initialization rather than stored in the constructor,
        // so the delegate holds only the fragment reference.
        info.setContentDescription(fragment.getLocalizedString(R.string.ibg_bug_report_add_attachment_content_description));
    }
}
