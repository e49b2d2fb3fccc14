package app.invocation.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeDownGestureListener extends GestureDetector.SimpleOnGestureListener {
    public SwipeDownGestureListener() {
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        // Accepts only a downward fling with horizontal drift under 90 px and vertical travel over
        // 90 px.
        if (Math.abs(motionEvent2.getX() - motionEvent.getX()) >= 90.0f || motionEvent2.getY() - motionEvent.getY() <= 90.0f) {
            return false;
        }
        return true;
    }
}
