/*
 * Dialog button handler that forwards any click to e() on the held e_2 fragment, ignoring which
 * dialog and button fired it.
 */
package versionupdate.dialog;

import android.content.DialogInterface;

import com.instabug.survey.announcements.ui.fragment.versionupdate.e_2;

public final class LaterClickListener implements DialogInterface.OnClickListener {
    public final e_2 fragment;

    public LaterClickListener(e_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.e();
    }
}
