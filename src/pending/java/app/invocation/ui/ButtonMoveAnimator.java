/*
 * Drives an m_2 button toward a target point over 400 ms on the main thread. Each run computes
 * linear progress from startTime, passes coordinates interpolated between the invoker's d/e and
 * targetX/targetY to e(), and reposts itself until progress reaches 1. Callers set targetX,
 * targetY and startTime before posting it.
 */
package app.invocation.ui;

import android.os.Handler;
import android.os.Looper;

import com.instabug.library.invocation.invoker.m_2;
import com.instabug.library.invocation.invoker.o_2;

public final class ButtonMoveAnimator implements Runnable {
    public final m_2 view;
    public final Handler handler;
    public float targetX;
    public float targetY;
    public long startTime;

    public ButtonMoveAnimator(m_2 view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void run() {
        m_2 button = this.view;
        // Once the button has no parent, the loop ends without reposting.
        if (button.getParent() != null) {
            // Progress is clamped to 1. E.g. 200 ms elapsed gives 0.5, so with d = 100 and targetX
            // = 300 the x passed to e() is 200.
            float min = Math.min(1.0f, ((float) (System.currentTimeMillis() - this.startTime)) / 400.0f);
            o_2 invoker = button.A;
            button.e((int) (((float) invoker.d) + (min * (this.targetX - ((float) invoker.d)))), (int) (((float) invoker.e) + (min * (this.targetY - ((float) invoker.e)))));
            if (min < 1.0f) {
                this.handler.post(this);
            }
        }
    }
}
