/*
 * Opens the app's permission settings screen when a dialog button is clicked. It uses the activity
 * of the fragment passed in at construction.
 */
package app.chat;

import android.content.DialogInterface;

import com.instabug.chat.ui.chat.g_2;
import com.instabug.library.util.PermissionsUtils;

public final class OpenPermissionSettingsListener implements DialogInterface.OnClickListener {

    public final g_2 fragment;

    public OpenPermissionSettingsListener(g_2 g_) {
        this.fragment = g_;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // value is not used
        int ignored = g_2.p;
        // The dialog is not dismissed here, unlike the close and dismiss listeners.
        PermissionsUtils.openAppPermissionSettings(this.fragment.getActivity_2());
    }
}
