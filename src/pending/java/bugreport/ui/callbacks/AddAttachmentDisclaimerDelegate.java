/*
 * Accessibility delegate that sets a caller-supplied content description on its host view and
 * labels the click action with a localized description, so accessibility services announce what a
 * tap does.
 */
package bugreport.ui.callbacks;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.x_2;

public final class AddAttachmentDisclaimerDelegate extends AccessibilityDelegateCompat {

    public final x_2 fragment;
    public final String contentDescription;

    public AddAttachmentDisclaimerDelegate(x_2 fragment, String contentDescription) {
        this.fragment = fragment;
        this.contentDescription = contentDescription;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setContentDescription(contentDescription);
        // Adding ACTION_CLICK with a label only changes how the click is announced; it does not
        // make the view clickable or change what a click does.
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, fragment.getLocalizedString(R.string.ibg_bug_report_visual_steps_disclaimer_action_description)));
    }
}
