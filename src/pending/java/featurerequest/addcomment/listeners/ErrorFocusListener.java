/*
 * Restyles the underline held in v and the layouts p and o when focus changes. It does nothing
 * unless the context, v, p and o are all present. On gaining focus, the underline becomes 2 dp
 * high, and p's error flag picks the branch. If p's error is enabled, o's error is turned on and
 * the error color goes to j_2.b with p and to the underline. Otherwise o's error is turned off and
 * the primary color is used instead. On losing focus, the height returns to 1 dp and the underline
 * takes the theme underline color.
 */
package featurerequest.addcomment.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.featuresrequest.utils.j_2;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.view.ViewUtils;

/**
 * Updates the underline and the error state of the input layouts when the focus changes.
 */
public final class ErrorFocusListener implements View.OnFocusChangeListener {
    public final f_2 fragment;

    public ErrorFocusListener(f_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        View emailErrorUnderline = this.fragment.v;
        if (this.fragment.getContext() == null || emailErrorUnderline == null ||
                this.fragment.p == null || this.fragment.o == null)
            return;
        if (hasFocus) {
            emailErrorUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 2.0F);
            // o copies p's error flag only while focused. Losing focus leaves o's error state as
            // it was.
            if (this.fragment.p.isErrorEnabled()) {
                this.fragment.o.setErrorEnabled(true);
                j_2.b(this.fragment.p,
                        ContextCompat.getColor(this.fragment.getContext(), R.color.ib_fr_add_comment_error));
                emailErrorUnderline.setBackgroundColor(ContextCompat.getColor(this.fragment.getContext(), R.color.ib_fr_add_comment_error));
            } else {
                this.fragment.o.setErrorEnabled(false);
                j_2.b(this.fragment.p, SettingsManager.getInstance().getPrimaryColor());
                emailErrorUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
            }
        } else {
            // On focus loss, j_2.b gets the primary color whatever p's error state is.
            j_2.b(this.fragment.p, SettingsManager.getInstance().getPrimaryColor());
            emailErrorUnderline.setBackgroundColor(AttrResolver.getColor(this.fragment.getContext(),
                    R.attr.ib_fr_add_comment_edit_text_underline_color));
            emailErrorUnderline.getLayoutParams().height =
                    ViewUtils.convertDpToPx(this.fragment.getContext(), 1.0F);
        }
        // Only the LayoutParams height changed, so a layout pass has to be requested for the new
        // height to take effect.
        emailErrorUnderline.requestLayout();
        // Writes back the same view read at the start. The field is not replaced.
        this.fragment.v = emailErrorUnderline;
    }
}
