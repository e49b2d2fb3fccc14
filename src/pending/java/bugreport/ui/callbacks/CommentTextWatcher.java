/*
 * Text watcher that, after each edit, passes the whole current text of the fragment's field k to
 * the presenter's b(), rather than the Editable it receives.
 */
package bugreport.ui.callbacks;

import android.text.Editable;

import com.instabug.bug.view.reporting.g0_2;
import com.instabug.bug.view.reporting.x_2;
import com.instabug.library.util.SimpleTextWatcher;

public final class CommentTextWatcher extends SimpleTextWatcher {

    public final x_2 fragment;
    public final g0_2 presenter;

    public CommentTextWatcher(x_2 fragment, g0_2 presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If the activity, the presenter or k is null, the edit is not forwarded.
        if (this.fragment.getActivity_2() != null && this.presenter != null && this.fragment.k != null) {
            this.presenter.b(this.fragment.k.getText().toString());
        }
    }
}
