/*
 * Sets margins on the invoker's r view relative to the layout params in a, then applies them to r.
 * The left margin makes r end where a starts, the right margin is derived from the width f, and r
 * is centred in a band of height (a.height + z) / 2 starting at a's top. It does nothing until
 * both r and a exist.
 */
package app.invocation.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.instabug.library.invocation.invoker.o_2;

public final class ButtonPositionRunnable implements Runnable {
    public final o_2 invoker;
    public final FrameLayout.LayoutParams layoutParams;

    public ButtonPositionRunnable(o_2 invoker, FrameLayout.LayoutParams layoutParams) {
        this.invoker = invoker;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        View view = this.invoker.r;
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = this.layoutParams;
            o_2 invoker = this.invoker;
            FrameLayout.LayoutParams layoutParams2 = invoker.a;
            if (layoutParams2 != null) {
                // Uses r's measured width, which is 0 before r has been laid out.
                layoutParams.leftMargin = layoutParams2.leftMargin - view.getWidth();
                this.layoutParams.rightMargin = invoker.f - this.invoker.a.leftMargin;
                FrameLayout.LayoutParams layoutParams3 = this.layoutParams;
                int i = this.invoker.a.topMargin;
                // E.g. a.topMargin 200, a.height 150, z 50 and r height 40 give 200 + (100 - 40) /
                // 2 = 230.
                layoutParams3.topMargin = i + (((invoker.a.height + invoker.z) / 2) - invoker.r.getHeight()) / 2;
                this.invoker.r.setLayoutParams(this.layoutParams);
            }
        }
    }
}
