/*
 * Text watcher that forwards the full text of each finished edit to c() on the g0_2 reached
 * through x_2.j0; the before-change and on-change callbacks are empty, so only completed edits are
 * handled.
 */
package bugreport.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.instabug.bug.view.reporting.g0_2;
import com.instabug.bug.view.reporting.x_2;

public final class ReportFieldTextWatcher implements TextWatcher {

    public final x_2 fragment;

    public ReportFieldTextWatcher(x_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable, or a null result from x_2.i0, skips the forward.
        if (x_2.i0(this.fragment) != null && s != null) {
            ((g0_2) x_2.j0(this.fragment)).c(s.toString());
        }
    }
}
