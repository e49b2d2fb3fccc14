/*
 * Adds the important-for-accessibility flag to every node this delegate initializes. The base node
 * setup runs first, and then the flag is set on top of it.
 */
package app.chat;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Marks views as important for accessibility.
 */
public final class ImportantAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Set after the super call, so the base setup cannot clear it.
        info.setImportantForAccessibility(true);
    }
}
