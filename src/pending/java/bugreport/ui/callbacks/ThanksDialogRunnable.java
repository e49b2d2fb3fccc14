/*
 * Depending on b_2.h().v() and a_2.e().b(), either shows the dialog fragment returned by q_2.b()
 * through the fragment's manager or calls l() on v.
 */
package bugreport.ui.callbacks;

import androidx.fragment.app.DialogFragment;

import com.instabug.bug.di.a_2;
import com.instabug.bug.settings.b_2;
import com.instabug.bug.view.q_2;
import com.instabug.bug.view.reporting.x_2;

/**
 * A {@link Runnable} that runs the action related to the interface of a thanks dialog.
 *
 */
public final class ThanksDialogRunnable implements Runnable {

    public final x_2 fragment;

    public ThanksDialogRunnable(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The dialog path needs v() true and b() false; in every other case l() on v runs, but
        // only when w is non-null.
        if (b_2.h().v() && !a_2.e().b()) {
            if (this.fragment.getFragmentManager() != null) {
                DialogFragment s = q_2.b();
                // The dialog is created before this check but shown only while the manager has not
                // saved its state, because show() commits a transaction and would throw after
                // that; otherwise nothing is shown.
                if (!this.fragment.getFragmentManager().isStateSaved()) {
                    s.show(this.fragment.getFragmentManager(), "Instabug-Thanks-Fragment");
                }
            }
        } else if (this.fragment.w != null) {
            this.fragment.v.l();
        }
    }
}
