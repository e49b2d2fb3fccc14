/*
 * Disposable handle tied to a runnable posted on a coroutine handler context; disposing removes
 * every pending posting of that runnable from the context's Handler.
 */
package app.coroutines;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerCallbackHandle implements DisposableHandle {

    public final HandlerContext handlerContext;
    public final Runnable callback;

    public HandlerCallbackHandle(HandlerContext handlerContext, Runnable callback) {
        this.handlerContext = handlerContext;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        // This has no effect if the runnable already ran, so dispose may be called repeatedly.
        this.handlerContext.handler.removeCallbacks(this.callback);
    }
}
