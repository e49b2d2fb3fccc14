/*
 * Toggles a TextView between expanded and collapsed text on click, matching VoteClickListener line
 * for line. n_2.a redraws with the flipped state and the same fields, then the callback runs if
 * present.
 */
package app.featurerequest;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.instabug.featuresrequest.utils.m_2;
import com.instabug.featuresrequest.utils.n_2;

public final class VoteToggleClickListener extends m_2 {

    public final TextView textView;

    public final String text;

    public final String expandText;

    public final String collapseText;

    /**
     * Final, so this instance always asks n_2.a for !expanded and never flips itself between
     * clicks.
     */
    public final boolean expanded;

    public final Runnable callback;

    public VoteToggleClickListener(TextView textView, String str, String str2, String str3, boolean z, Runnable runnable) {
        this.textView = textView;
        this.text = str;
        this.expandText = str2;
        this.collapseText = str3;
        this.expanded = z;
        this.callback = runnable;
    }

    @Override
    @SuppressLint({"STARVATION"})
    public final void onClick(View view) {
        // Re-render the text with the toggled state
        n_2.a(this.textView, this.text, this.expandText, this.collapseText, !this.expanded, this.callback);
        // Runs after n_2.a returns. With a null callback the click only redraws.
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
