/*
 * Text watcher that, after each edit, reads the whole text of the fragment's field h and passes it
 * to a() on the g0_2 reached through x_2.b.
 */
package bugreport.ui.callbacks;

import android.text.Editable;

import com.instabug.bug.view.reporting.g0_2;
import com.instabug.bug.view.reporting.x_2;
import com.instabug.library.util.SimpleTextWatcher;

public final class TitleTextWatcher extends SimpleTextWatcher {

    public final x_2 fragment;

    public TitleTextWatcher(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With h null the edit is dropped; the Editable argument is never read.
        if (this.fragment.h == null) {
            return;
        }

        String title = this.fragment.h.getText().toString();
        if (x_2.a(this.fragment) != null) {
            ((g0_2) x_2.b(this.fragment)).a(title);
        }
    }
}
