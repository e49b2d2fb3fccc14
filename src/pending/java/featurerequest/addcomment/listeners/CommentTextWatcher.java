package featurerequest.addcomment.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.library.util.SimpleTextWatcher;

/**
 * The `CommentTextWatcher` is a subclass of `SimpleTextWatcher` that listens for changes to the
 * text of an `EditText` field and updates the UI accordingly.
 */
public final class CommentTextWatcher extends SimpleTextWatcher {
    public final f_2 fragment;

    public CommentTextWatcher(f_2 fragment) {
        this.fragment = fragment;
    }

    /**
     * The `afterTextChanged` method is called after the text has changed. When the text differs
     * from the stored one, it updates the submit state, and it hides the placeholder view while
     * the text is not empty.
     *
     * @param s The `Editable` object that represents the text that was entered in the `EditText` field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Without l nothing is updated, not even the placeholder visibility below.
        if (this.fragment.l == null) return;
        AppCompatEditText commentInput = this.fragment.q;
        // Submit state changes only while l.e() holds and the text differs from l.b(), so retyping
        // the stored text leaves it as is.
        if (this.fragment.l.e() && !s.toString().equals(this.fragment.l.b())) {
            if (this.fragment.O()) {
                // When O() holds, this branch can only enable submitting, and only for non-blank
                // comment text; whitespace alone leaves the state unchanged.
                if (commentInput != null && commentInput.getText() != null
                        && !commentInput.getText().toString().trim().isEmpty()) {
                    this.fragment.a(Boolean.TRUE);
                }
            } else {
                this.fragment.a(Boolean.FALSE);
            }
        }
        if (this.fragment.x != null) {
            // TextUtils.isEmpty does not trim, so whitespace alone still hides x.
            if (!TextUtils.isEmpty(s.toString())) {
                this.fragment.x.setVisibility(View.GONE);
            } else {
                this.fragment.x.setVisibility(View.VISIBLE);
            }
        }
    }
}
