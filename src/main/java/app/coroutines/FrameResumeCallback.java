/*
 * Bridges a Choreographer frame callback to a suspended coroutine: when the frame fires, the
 * stored continuation resumes with that frame's time in nanoseconds.
 */
package app.coroutines;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

public final class FrameResumeCallback implements Choreographer.FrameCallback {

    public final CancellableContinuation continuation;

    public FrameResumeCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        HandlerDispatcher dispatcher = HandlerDispatcherKt.Main;
        MainCoroutineDispatcher main = Dispatchers.getMain();
        // Passing the main dispatcher lets a continuation already waiting on it resume right
        // inside this callback instead of being posted again.
        this.continuation.resumeUndispatched(main, frameTimeNanos);
    }
}
