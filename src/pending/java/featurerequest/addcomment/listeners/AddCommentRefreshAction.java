package featurerequest.addcomment.listeners;

import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.featuresrequest.ui.custom.v_2;

/**
 * The `AddCommentRefreshAction` class implements the `v_2` action interface and forwards the
 * action to the add comment screen's `l` member.
 */
public final class AddCommentRefreshAction implements v_2 {
    public final f_2 fragment;

    public AddCommentRefreshAction(f_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        // Requires the fragment's l to be set when the action fires, or this throws
        // NullPointerException.
        fragment.l.i();
    }
}
