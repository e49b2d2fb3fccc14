package featurerequest.addcomment.listeners;

import com.instabug.featuresrequest.ui.addcomment.f_2;
import com.instabug.featuresrequest.ui.custom.c_2;
import com.instabug.featuresrequest.ui.custom.v_2;
import com.instabug.featuresrequest.ui.newfeature.g_2;

/**
 * The DispatchAction class implements the v_2 action interface.
 */
public final class DispatchAction implements v_2 {
    public final c_2 action;
    public final int index;

    public DispatchAction(c_2 action, int index) {
        this.action = action;
        this.index = index;
    }

    /**
     * Dispatches to the add comment screen when the index is 0, otherwise to the new feature screen.
     */
    @Override
    public void a() {
        // index must match the runtime type of action: 0 needs an f_2, any other value a g_2, or
        // the cast throws ClassCastException.
        switch (this.index) {
            case 0: {
                f_2 f = (f_2) this.action;
                f.l.h();
                break;
            }
            default: {
                g_2 f = (g_2) this.action;
                f.N();
            }
        }
    }
}
