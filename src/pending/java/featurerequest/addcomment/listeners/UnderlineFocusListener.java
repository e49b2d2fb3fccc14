/*
 * Restyles only the underline view held in u when focus changes. Unlike the other focus listeners,
 * it touches no input layout and ignores any error state. It returns early when the context or u
 * is missing, so nothing changes before the view exists.
 */
package featurerequest.addcomment.listeners;

import android.view.View;

import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.view.ViewUtils;

/**
 * The `UnderlineFocusListener` class implements the View.OnFocusChangeListener interface. On focus
 * the underline view gets thicker and takes the primary color; on focus loss its default color and
 * thickness are restored.
 */
public final class UnderlineFocusListener implements View.OnFocusChangeListener {
    public final f_2 fragment;

    public UnderlineFocusListener(f_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        View emailUnderline = this.fragment.u;
        if (this.fragment.getContext() == null || emailUnderline == null)
            return;
        if (hasFocus) {
            // The height is given in dp and converted to pixels for the current context, so the
            // thickness looks the same across screen densities.
            emailUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 2.0F);
            emailUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
        } else {
            // The unfocused color comes from a theme attribute rather than the settings color used
            // while focused.
            emailUnderline.setBackgroundColor(AttrResolver.getColor(this.fragment.getContext(),
                    R.attr.ib_fr_add_comment_edit_text_underline_color));
            emailUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 1.0F);
        }
        // Only the LayoutParams height was edited, so a layout pass is requested to apply it.
        emailUnderline.requestLayout();
        // Writes the same view back into u. The field is not replaced.
        this.fragment.u = emailUnderline;
    }
}
