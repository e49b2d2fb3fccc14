/*
 * Layout listener that re-reads the open state through detector.b on the activity held by
 * detector.b and passes it to detector.c.a when it differs from the value kept in keyboardOpen.
 */
package support.tasks;

import android.app.Activity;
import android.view.ViewTreeObserver;

import com.instabug.library.util.j_2;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final j_2 detector;
    public boolean keyboardOpen;

    public KeyboardVisibilityListener(j_2 detector) {
        this.detector = detector;
        // Seeding from the current state keeps the first layout pass from reporting an unchanged
        // value.
        this.keyboardOpen = detector.b((Activity) detector.b.get());
    }

    // Reports only changes of the state.
    @Override
    public final void onGlobalLayout() {
        j_2 detector = this.detector;
        boolean open = detector.b((Activity) detector.b.get());
        if (open != this.keyboardOpen) {
            detector.c.a(open);
            this.keyboardOpen = open;
        }
    }
}
