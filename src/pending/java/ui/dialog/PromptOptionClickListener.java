package ui.dialog;

import android.view.View;

import com.instabug.library.R;
import com.instabug.library.invocation.invocationdialog.l_2;

/**
 * Click listener for the prompt option: it acts only when dialog.m and dialog.n are both set,
 * first calling removeScreenshotIfNeeded on the item, then onDialogItemClicked with the item and
 * the two containers found in the dialog.
 */
public final class PromptOptionClickListener implements View.OnClickListener {

    public final l_2 dialog;

    public PromptOptionClickListener(l_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        l_2 dialog = this.dialog;
        com.instabug.library.invocation.invocationdialog.a_2 item = dialog.m;
        if (item != null) {
            l_2.a_2 listener = dialog.n;
            if (listener != null) {
                listener.removeScreenshotIfNeeded(item);
                dialog.n.onDialogItemClicked(dialog.m, dialog.findViewById(R.id.instabug_main_prompt_container), dialog.findViewById(R.id.instabug_pbi_container));
            }
        }
    }
}
