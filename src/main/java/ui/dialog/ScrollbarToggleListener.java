/*
 * Turns a list's vertical scrollbar off when an animation starts and back on when it ends, so it
 * stays hidden while the animation plays; repeats change nothing.
 */
package ui.dialog;

import android.view.animation.Animation;
import android.widget.ListView;

public final class ScrollbarToggleListener implements Animation.AnimationListener {

    public final ListView listView;

    public ScrollbarToggleListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        listView.setVerticalScrollBarEnabled(true);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
