/*
 * Sets the accessibility content description of a chat conversation view from localized strings on
 * the fragment. The fragment's m value picks which string is used.
 */
package app.chat;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.instabug.chat.R;
import com.instabug.chat.ui.chat.g_2;

public final class ConversationAccessibilityDelegate extends AccessibilityDelegateCompat {

    /**
     * Read on every node initialization, so the description follows the fragment's current m
     * value.
     */
    public final g_2 fragment;

    public ConversationAccessibilityDelegate(g_2 c) {
        super();
        this.fragment = c;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        String descriptionText;
        // A non-null m is passed as the format argument of the named description; for null, the
        // generic conversation description is used.
        if (fragment.m != null) {
            descriptionText = fragment.getLocalizedString(R.string.ibg_chat_conversation_with_name_content_description, fragment.m);
        } else {
            descriptionText = fragment.getLocalizedString(R.string.ibg_chat_conversation_content_description);
        }

        // Runs after the super call, so this description replaces whatever the base delegate set.
        info.setContentDescription(descriptionText);
    }
}
