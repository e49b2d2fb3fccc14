/*
 * Recomputes the submit state of the add-comment form after each edit of the watched input and
 * passes it to the fragment's a method. Blankness of the watched input decides whether P shows the
 * empty-comment error. When it is not blank and l.e() is true, the email field in s must also be
 * non-blank and match the platform email pattern. The fields t, s and n are read once at the
 * start, and nothing happens without t.
 */
package featurerequest.addcomment.listeners;

import android.text.Editable;
import android.util.Patterns;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.library.util.SimpleTextWatcher;

/**
 * Shows an error while the watched input is blank and otherwise enables submitting, checking the
 * email address format when `l.e()` holds.
 */
public final class EmailTextWatcher extends SimpleTextWatcher {
    public final f_2 fragment;
    public final TextInputEditText emailInput;

    public EmailTextWatcher(f_2 fragment, TextInputEditText emailInput) {
        this.fragment = fragment;
        this.emailInput = emailInput;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        View underline = this.fragment.t;
        TextInputEditText emailInputEditText = this.fragment.s;
        TextInputLayout emailInputLayout = this.fragment.n;
        if (underline == null) return;
        Boolean enabled;
        // Null text from getText skips this branch and counts as non-blank. For example, "   "
        // trims to empty, so the error is shown and enabled becomes false.
        if (this.emailInput.getText() != null && this.emailInput.getText().toString().trim().isEmpty()) {
            this.fragment.P(true, emailInputLayout, underline, this.fragment.getLocalizedString(R.string.feature_request_str_add_comment_comment_empty));
            enabled = false;
        } else {
            this.fragment.P(false, emailInputLayout, underline, this.fragment.getLocalizedString(R.string.feature_request_str_add_comment_comment_empty));
            if (emailInputEditText != null && this.fragment.l.e()) {
                Editable email = emailInputEditText.getText();
                enabled = email != null && !email.toString().trim().isEmpty()
                        && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches();
            } else {
                enabled = true;
            }
        }
        this.fragment.a(enabled);
        // Stores back the same references read at the start. This method never replaces them.
        this.fragment.s = emailInputEditText;
        this.fragment.n = emailInputLayout;
    }
}
