/*
 * Dialog button handler that sends every click to b() on the held e_2 fragment, whatever the
 * dialog or button index.
 */
package versionupdate.dialog;

import android.content.DialogInterface;

import com.instabug.survey.announcements.ui.fragment.versionupdate.e_2;

public final class SkipClickListener implements DialogInterface.OnClickListener {
    public final e_2 fragment;

    public SkipClickListener(e_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.b();
    }
}
