package ui.dialog;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.library.R;
import com.instabug.library.invocation.invocationdialog.l_2;

/**
 * Accessibility delegate that, after the default node setup, adds a scroll-forward action labelled
 * with the dialog's localized options-list scroll description, so accessibility services can offer
 * scrolling.
 */
public final class ScrollAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final l_2 dialog;

    public ScrollAccessibilityDelegate(l_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        int i = l_2.q;
        // The label is fetched through dialog.getLocalizedString each time the node info is
        // initialized.
        accessibilityNodeInfoCompat.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD, dialog.getLocalizedString(R.string.ibg_prompt_options_list_view_scroll_description)));
    }
}
