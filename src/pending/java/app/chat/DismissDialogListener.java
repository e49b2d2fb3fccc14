/*
 * Handles a dialog button click by dismissing the dialog that was clicked. The listener keeps no
 * state of its own.
 */
package app.chat;

import android.content.DialogInterface;

import com.instabug.chat.ui.chat.g_2;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // value is not used
        int ignored = g_2.p;
        dialog.dismiss();
    }
}
