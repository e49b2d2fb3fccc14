/*
 * Delivers values to one observer on behalf of source. emitNext skips a value whose state index
 * equals index, and queues it while queueing is set. Otherwise it marks emitting and switches to
 * fastPath, after which values go straight to a(Object) without locking. dispose() sets done and
 * passes this emitter to source.d.
 */
package app.reactive;

import io.reactivexport.Observer;
import io.reactivexport.disposables.Disposable;
import io.reactivexport.internal.util.b_2;
import io.reactivexport.internal.util.r_2;

public final class SubscriptionEmitter implements Disposable, io.reactivexport.internal.util.a_2 {
    public boolean emitting;
    public boolean queueing;
    public b_2 queue;
    public boolean fastPath;
    public volatile boolean done;
    public long index;
    public final Observer downstream;
    public final io.reactivexport.subjects.b_2 source;

    public SubscriptionEmitter(Observer downstream, io.reactivexport.subjects.b_2 source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public final boolean a(Object obj) {
        // Returns true once the emitter is disposed, without touching downstream; otherwise
        // returns the result of r_2.a for the value and downstream.
        return this.done || r_2.a(obj, this.downstream);
    }

    public final void emitNext(long stateIndex, Object value) {
        if (this.done) {
            return;
        }
        if (!this.fastPath) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                // Skip values already delivered for this state.
                if (this.index == stateIndex) {
                    return;
                }
                if (this.queueing) {
                    b_2 butterKnifeAware = this.queue;
                    if (butterKnifeAware == null) {
                        butterKnifeAware = new b_2(4);
                        this.queue = butterKnifeAware;
                    }
                    butterKnifeAware.a(value);
                    return;
                }
                this.emitting = true;
            }
            // fastPath is set outside the lock; once it is true, later calls skip the lock as well
            // as the index and queue checks.
            this.fastPath = true;
        }
        a(value);
    }

    @Override
    public final void dispose() {
        // A call that finds done already true does nothing, so a repeated dispose() does not reach
        // source.d again.
        if (!this.done) {
            this.done = true;
            this.source.d(this);
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.done;
    }
}
