/*
 * Restyles the comment underline held in t and the layout held in n when focus changes. Only the
 * context and t must be present. n may be null and is then passed to j_2.b unchanged. On gaining
 * focus, the underline becomes 2 dp high, and the error color is used only when n exists with its
 * error enabled; otherwise the primary color is used. On losing focus, j_2.b gets the primary
 * color, and the underline takes the theme color at 1 dp.
 */
package featurerequest.addcomment.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.featuresrequest.utils.j_2;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.view.ViewUtils;

/**
 * TextInputFocusListener class implements the View.OnFocusChangeListener interface.
 */
public final class TextInputFocusListener implements View.OnFocusChangeListener {
    public final f_2 fragment;

    public TextInputFocusListener(f_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        View commentUnderline = this.fragment.t;
        TextInputLayout commentLayout = this.fragment.n;
        if (this.fragment.getContext() == null || commentUnderline == null)
            return;
        if (hasFocus) {
            commentUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 2.0F);
            // A null n falls into the else branch, so j_2.b is called with null and the primary
            // color.
            if (commentLayout != null && commentLayout.isErrorEnabled()) {
                j_2.b(commentLayout,
                        ContextCompat.getColor(this.fragment.getContext(), R.color.ib_fr_add_comment_error));
                commentUnderline.setBackgroundColor(ContextCompat.getColor(this.fragment.getContext(), R.color.ib_fr_add_comment_error));
            } else {
                j_2.b(commentLayout, SettingsManager.getInstance().getPrimaryColor());
                commentUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
            }

        } else {
            // The layout color returns to primary on focus loss even if its error is still
            // enabled.
            j_2.b(commentLayout, SettingsManager.getInstance().getPrimaryColor());
            commentUnderline.setBackgroundColor(AttrResolver.getColor(this.fragment.getContext(),
                    R.attr.ib_fr_add_comment_edit_text_underline_color));
            commentUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 1.0F);
        }
        // Needed because only the LayoutParams height was edited. Without it, the height change
        // may not show until some other layout pass.
        commentUnderline.requestLayout();
        // Both fields get back the references read at the start. This method never replaces them.
        this.fragment.t = commentUnderline;
        this.fragment.n = commentLayout;
    }
}
