/*
 * Dialog button handler that calls e() on the held e_2 fragment for any click, without looking at
 * the dialog or button index.
 */
package versionupdate.dialog;

import android.content.DialogInterface;

import com.instabug.survey.announcements.ui.fragment.versionupdate.e_2;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final e_2 fragment;

    public UpdateClickListener(e_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.e();
    }
}
