/*
 * Wraps a subject so that observer calls reach downstream one at a time. A caller that finds
 * emitting false sets it under the lock and calls downstream directly. Callers that arrive
 * meanwhile wrap their signal through r_2 and append it to queue, and emitLoop later replays each
 * queued batch through a(Object). The volatile done flag, set by onError or onComplete, makes
 * later calls return early. Subscribers are forwarded straight to downstream.
 */
package app.reactive;

import io.reactivexport.Observer;
import io.reactivexport.disposables.Disposable;
import io.reactivexport.internal.util.b_2;
import io.reactivexport.internal.util.r_2;
import io.reactivexport.subjects.d;

public final class SerializedSubject extends d implements io.reactivexport.internal.util.a_2 {
    /**
     * Guarded by this object's lock; true while one thread owns delivery to downstream.
     */
    public boolean emitting;
    /**
     * Created lazily under the lock and swapped out whole by emitLoop, so each batch is replayed
     * outside the lock.
     */
    public b_2 queue;
    public volatile boolean done;
    public final d downstream;

    @Override
    public final boolean a(Object obj) {
        return r_2.b(obj, this.downstream);
    }

    public SerializedSubject(d downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        this.downstream.subscribe(observer);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        boolean z;
        // done is read once without the lock and again inside it, because another thread may
        // terminate between the two reads.
        if (this.done) {
            z = true;
        } else {
            synchronized (this) {
                if (this.done) {
                    z = true;
                } else {
                    if (this.emitting) {
                        b_2 butterKnifeAware = this.queue;
                        if (butterKnifeAware == null) {
                            butterKnifeAware = new b_2(4);
                            this.queue = butterKnifeAware;
                        }
                        // Queued instead of delivered; the thread that owns emitting replays it
                        // after its own call returns.
                        butterKnifeAware.a(r_2.a(disposable));
                        return;
                    }
                    this.emitting = true;
                    z = false;
                }
            }
        }
        if (z) {
            // After termination, a newly supplied disposable is disposed at once instead of being
            // passed on.
            disposable.dispose();
            return;
        }
        this.downstream.onSubscribe(disposable);
        emitLoop();
    }

    @Override
    public final void onNext(Object value) {
        if (!this.done) {
            synchronized (this) {
                if (this.done) {
                    // A value that arrives after a terminal signal is dropped without notice.
                    return;
                }
                if (this.emitting) {
                    b_2 butterKnifeAware = this.queue;
                    if (butterKnifeAware == null) {
                        butterKnifeAware = new b_2(4);
                        this.queue = butterKnifeAware;
                    }
                    butterKnifeAware.a(r_2.e(value));
                    return;
                }
                this.emitting = true;
            }
            this.downstream.onNext(value);
            emitLoop();
        }
    }

    @Override
    public final void onError(Throwable th) {
        boolean z = false;
        if (this.done) {
            // An error that arrives after termination goes to io.reactivexport.plugins.a_2.b
            // instead of downstream.
            io.reactivexport.plugins.a_2.b(th);
            return;
        }
        synchronized (this) {
            if (this.done) {
                z = true;
            } else {
                // done is set before emitting is checked, so once the lock is released no other
                // call queues or delivers anything more.
                this.done = true;
                if (this.emitting) {
                    b_2 butterKnifeAware = this.queue;
                    if (butterKnifeAware == null) {
                        butterKnifeAware = new b_2(4);
                        this.queue = butterKnifeAware;
                    }
                    butterKnifeAware.b(r_2.a(th));
                    return;
                }
                this.emitting = true;
            }
        }
        if (z) {
            io.reactivexport.plugins.a_2.b(th);
        } else {
            this.downstream.onError(th);
        }
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                // Setting done inside the lock makes completion the last signal; if another thread
                // is emitting, the completion is queued for that thread to deliver.
                this.done = true;
                if (this.emitting) {
                    b_2 butterKnifeAware = this.queue;
                    if (butterKnifeAware == null) {
                        butterKnifeAware = new b_2(4);
                        this.queue = butterKnifeAware;
                    }
                    butterKnifeAware.a(r_2.a());
                    return;
                }
                this.emitting = true;
            }
            this.downstream.onComplete();
        }
    }

    // Delivers notifications queued while another call was emitting.
    private void emitLoop() {
        // Repeats until a check under the lock finds no queue. emitting is cleared only then, so
        // items added during a replay are picked up on the next pass.
        while (true) {
            b_2 pending;
            synchronized (this) {
                pending = this.queue;
                if (pending == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            pending.a((io.reactivexport.internal.util.a_2) this);
        }
    }
}
