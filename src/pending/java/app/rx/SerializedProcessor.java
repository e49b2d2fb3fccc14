/*
 * Wraps a downstream a_2 so that only one thread calls it at a time. A caller that finds emitting
 * clear sets it under the lock and calls downstream itself. A caller that finds it set leaves its
 * signal in queue for that emitter instead. After a or onNext, emitLoop repeatedly takes queue and
 * calls its a with downstream, then clears emitting once no queue remains. Once done is set, later
 * signals never reach downstream.
 */
package app.rx;

import io.reactivexport.internal.util.b_2;
import io.reactivexport.internal.util.r_2;
import io.reactivexport.processors.a_2;

import org.reactivestreamsport.c_2;

/**
 * Serializes the calls to onSubscribe, onNext, onError and onComplete of the wrapped processor.
 */
public final class SerializedProcessor extends a_2 {
    /**
     * The processor to wrap.
     */
    public final a_2 downstream;

    /**
     * Here are (possibly) buffered events waiting to get delivered.
     */
    public b_2 queue;

    /**
     * Volatile so that the unlocked fast-path checks see a terminal state set by another thread;
     * every write to it happens under the lock.
     */
    public volatile boolean done;
    /**
     * Guarded by this object's monitor; it is true while one caller owns delivery to downstream.
     */
    public boolean emitting;

    public SerializedProcessor(a_2 downstream) {
        this.downstream = downstream;
    }

    @Override
    public void a(c_2 s) {
        boolean emitting;
        // Checked once without the lock for speed and again inside it, because another thread may
        // terminate in between.
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (this.emitting) {
                        b_2 queue = this.queue;
                        if (queue == null) {
                            queue = new b_2(4);
                            this.queue = queue;
                        }
                        queue.a(r_2.a(s));
                        return;
                    }
                    this.emitting = true;
                    emitting = false;
                } else {
                    emitting = true;
                }
            }
        } else {
            emitting = true;
        }

        // When already done, s.a() is called instead of passing s downstream.
        if (emitting) {
            s.a();
            return;
        }

        downstream.a(s);
        emitLoop();
    }

    @Override
    public void b(org.reactivestreamsport.b_2 subscriber) {
        downstream.a(subscriber);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            // While another caller is emitting, the completion is queued for that caller's
            // emitLoop rather than delivered here.
            if (emitting) {
                b_2 queue = this.queue;
                if (queue == null) {
                    queue = new b_2(4);
                    this.queue = queue;
                }
                queue.a(r_2.a());
                return;
            }
            // Left true after the terminal call, since done now stops every later signal before it
            // reaches downstream.
            this.emitting = true;
        }
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable throwable) {
        if (done) {
            io.reactivexport.plugins.a_2.b(throwable);
            return;
        }
        boolean emitting;
        synchronized (this) {
            if (done) {
                emitting = true;
            } else {
                done = true;
                if (this.emitting) {
                    b_2 queue = this.queue;
                    if (queue == null) {
                        queue = new b_2(4);
                        this.queue = queue;
                    }
                    queue.b(r_2.a(throwable));
                    return;
                }
                this.emitting = true;
                emitting = false;
            }
        }
        if (emitting) {
            // already terminated: hand the error to the global error handler
            io.reactivexport.plugins.a_2.b(throwable);
            return;
        }
        downstream.onError(throwable);
    }

    @Override
    public void onNext(Object t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                b_2 queue = this.queue;
                if (queue == null) {
                    queue = new b_2(4);
                    this.queue = queue;
                }
                queue.a(r_2.e(t));
                return;
            }
            this.emitting = true;
        }
        downstream.onNext(t);
        emitLoop();
    }

    private void emitLoop() {
        for (; ; ) {
            b_2 queue;
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    this.emitting = false;
                    return;
                }
                // Detaching the queue lets other threads start a fresh one while this batch is
                // delivered outside the lock; the loop ends only when no signal arrived during the
                // last pass.
                this.queue = null;
            }
            queue.a(downstream);
        }
    }
}
