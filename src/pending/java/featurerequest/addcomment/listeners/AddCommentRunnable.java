package featurerequest.addcomment.listeners;

import com.instabug.featuresrequest.ui.addcomment.i_2;

/**
 * The `AddCommentRunnable` class implements the Runnable interface. When run, it calls `E()` and
 * then `G()` on the presenter's `b` member, if that member is set.
 */
public final class AddCommentRunnable implements Runnable {
    public final i_2 presenter;

    public AddCommentRunnable(i_2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // b is checked when this runs, not when it is created, so if b is cleared in between both
        // calls are skipped.
        if (this.presenter.b != null) {
            this.presenter.b.E();
            this.presenter.b.G();
        }
    }
}
