/*
 * Accessibility delegate that keeps the default node setup for a dialog option, then sets its
 * content description from the item's identifier, filling %s with h_2.b().
 */
package ui.dialog;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.library.invocation.invocationdialog.InstabugDialogItem;
import com.instabug.library.invocation.invocationdialog.h_2;

public final class DialogItemAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final h_2 presenter;
    public final InstabugDialogItem item;

    public DialogItemAccessibilityDelegate(h_2 presenter, InstabugDialogItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        // The base setup runs first; the description below is set after it, so it takes effect
        // last.
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        int i = h_2.b;
        // Identifier 0 gives the broken-feature text, 1 the ideas text, 3 the fixed help text with
        // no formatting, 5 the feature-request text; 2 or 4 give an empty string.
        int identifier = item.getIdentifier();
        // Describes the option by its identifier; unknown identifiers get an empty description.
        accessibilityNodeInfoCompat.setContentDescription(identifier != 0
                ? identifier != 1
                ? identifier != 3 ? identifier != 5 ? "" : String.format("Request a new feature for %s", h_2.b())
                : "Help, support and other inquiries" : String.format("New ideas or enhancements for %s", h_2.b())
                : String.format("Something in %s is broken or doesn't work as expected", h_2.b()));
    }
}
