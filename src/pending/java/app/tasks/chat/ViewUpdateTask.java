/*
 * Runs on the main thread and applies a result to views. For kind 0, target is the
 * BitmapLoadCallback and data is a nullable avatar Bitmap. For any other kind, target is the
 * details fragment c_2 and data is the d model, whose count i() and boolean p() decide the vote
 * button's text, stroke, fill and arrow tint. The colors also depend on whether the Instabug theme
 * is light.
 */
package app.tasks.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.instabug.chat.notification.q_2;
import com.instabug.featuresrequest.R;
import com.instabug.featuresrequest.models.d;
import com.instabug.featuresrequest.ui.featuredetails.c_2;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.ui.custom.CircularImageView;
import com.instabug.library.view.ViewUtils;

/**
 * Main-thread {@link Runnable} with two uses, chosen by {@link #kind}:
 * <ul>
 *     <li>{@code 0} &mdash; shows a loaded avatar bitmap for a chat
 *         notification and makes the notification visible.</li>
 *     <li>any other value &mdash; updates the vote button of a feature
 *         request details screen.</li>
 * </ul>
 */
public final class ViewUpdateTask implements Runnable {

    /**
     * Selects which branch of {@link #run()} executes.
     */
    public final int kind;

    /**
     * The object the selected branch operates on; its type depends on
     * {@link #kind}.
     */
    public final Object target;

    /**
     * The value the selected branch applies.
     */
    public final Object data;

    public ViewUpdateTask(final int kind, final Object target, final Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // These casts throw ClassCastException if target and data do not match kind 0.
                final BitmapLoadCallback outer = (BitmapLoadCallback) target;

                final Bitmap bitmap = (Bitmap) data;

                if (bitmap != null) {
                    final CircularImageView imageView = outer.task.imageView;
                    // Clearing the background resource removes whatever background sat behind the
                    // avatar before the bitmap is drawn.
                    imageView.setBackgroundResource(0);
                    imageView.setImageBitmap(bitmap);
                }

                // Show the chat notification whether or not a bitmap was loaded.
                if (!outer.task.notificationHandler.b) {
                    // This is the same branch as BitmapLoadCallback.onBitmapFailedToLoad. q_2.c
                    // runs when flag b is false. Otherwise the container is set visible only if it
                    // is not visible already.
                    q_2.c(outer.task.notificationHandler);
                } else {
                    if (outer.task.container.getVisibility() != View.VISIBLE) {
                        outer.task.container.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default: {
                final c_2 fragment = (c_2) target;
                // The update is skipped when the fragment is detached, being removed, has no
                // context, or has no view l, so no view of a dismissed screen is touched.
                if (fragment.isAdded() && !fragment.isRemoving() && fragment.getContext() != null && fragment.l != null) {
                    final TextView votesCount = fragment.n;
                    final ImageView voteIcon = fragment.t;
                    if (voteIcon != null && votesCount != null) {
                        voteIcon.setImageResource(R.drawable.ibg_fr_ic_vote_arrow_white);
                        // The cast assumes l's background is a GradientDrawable. That same
                        // drawable is changed below and set back on l at the end.
                        final GradientDrawable background = (GradientDrawable) fragment.l.getBackground();
                        final d featureRequest = (d) data;
                        // The count from i() is inserted into the localized votes string.
                        votesCount.setText(fragment.getLocalizedString(R.string.feature_request_votes_count,
                                new Object[]{featureRequest.i()}));

                        // Whether the count and arrow are drawn in white rather than the primary color.
                        final boolean whiteContent;
                        final int backgroundColor;
                        // Light theme with p() true gives a white stroke, white fill and
                        // primary-colored content. With p() false it gives the stroke color
                        // resource, a transparent fill and white content. In the other theme the
                        // stroke is primary in both cases: p() false gives a transparent fill and
                        // primary content, and p() true gives a primary fill and white content.
                        if (Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight) {
                            if (featureRequest.p()) {
                                background.setStroke(ViewUtils.convertDpToPx(fragment.getContext(), 2.0F),
                                        ContextCompat.getColor(fragment.getContext(), android.R.color.white));
                                backgroundColor = ContextCompat.getColor(fragment.getContext(), android.R.color.white);
                                whiteContent = false;
                            } else {
                                background.setStroke(ViewUtils.convertDpToPx(fragment.getContext(), 2.0F),
                                        ContextCompat.getColor(fragment.getContext(),
                                                R.color.ib_fr_toolbar_vote_btn_stroke_color));
                                backgroundColor = ContextCompat.getColor(fragment.getContext(),
                                        android.R.color.transparent);
                                whiteContent = true;
                            }
                        } else {
                            if (!featureRequest.p()) {
                                background.setStroke(ViewUtils.convertDpToPx(fragment.getContext(), 2.0F),
                                        SettingsManager.getInstance().getPrimaryColor());
                                backgroundColor = ContextCompat.getColor(fragment.getContext(),
                                        android.R.color.transparent);
                                whiteContent = false;
                            } else {
                                background.setStroke(ViewUtils.convertDpToPx(fragment.getContext(), 2.0F),
                                        SettingsManager.getInstance().getPrimaryColor());
                                backgroundColor = SettingsManager.getInstance().getPrimaryColor();
                                whiteContent = true;
                            }
                        }
                        // The fill chosen by whichever of the four cases ran is applied here once.
                        background.setColor(backgroundColor);

                        final Drawable arrow;
                        final int tintColor;
                        if (whiteContent) {
                            votesCount.setTextColor(ContextCompat.getColor(fragment.getContext(), android.R.color.white));
                            // Both branches tint t's current drawable, which is the arrow set just
                            // above, so the arrow matches the count text color.
                            arrow = fragment.t.getDrawable();
                            tintColor = ContextCompat.getColor(fragment.getContext(), android.R.color.white);
                        } else {
                            votesCount.setTextColor(SettingsManager.getInstance().getPrimaryColor());
                            arrow = fragment.t.getDrawable();
                            tintColor = SettingsManager.getInstance().getPrimaryColor();
                        }
                        DrawableCompat.setTint(arrow, tintColor);
                        // n gets back the same TextView read from it, so the field keeps its
                        // value.
                        fragment.n = votesCount;
                        final View voteButton = fragment.l;
                        if (voteButton != null) {
                            // Setting the changed drawable back on l makes the new stroke and fill
                            // take effect on the vote button.
                            voteButton.setBackground(background);
                        }
                    }
                }
                break;
            }
        }
    }
}
