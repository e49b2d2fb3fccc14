/*
 * Disposes by cancelling the held Future, at most once through the base class's getAndSet, and
 * passes the stored interrupt flag to cancel.
 */
package app.rx.disposables;

import java.util.concurrent.Future;

/** Wraps a Future and calls cancel() on it when disposed. */
public final class FutureDisposable extends AtomicReferenceDisposable<Future<?>> {

    private static final long serialVersionUID = 6545242830671168775L;

    /**
     * Whether cancel may interrupt a task that is already running; it is fixed at construction.
     */
    public final boolean mayInterrupt;

    public FutureDisposable(Future<?> value, boolean mayInterruptIfRunning) {
        super(value);
        mayInterrupt = mayInterruptIfRunning;
    }

    @Override
    public void accept(Future<?> value) {
        value.cancel(mayInterrupt);
    }
}
