/*
 * Recognises a mostly vertical downward fling: onFling reports it as handled only in that case.
 */
package app.invocation.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeDownGestureListener extends GestureDetector.SimpleOnGestureListener {
    public SwipeDownGestureListener() {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Rejects the fling if horizontal drift reaches 90 px or the drop is 90 px or less. E.g.
        // start (100,100) and end (150,250) give drift 50 and drop 150, so it returns true.
        if (Math.abs(e2.getX() - e1.getX()) >= 90.0f || e2.getY() - e1.getY() <= 90.0f) {
            return false;
        }
        return true;
    }
}
