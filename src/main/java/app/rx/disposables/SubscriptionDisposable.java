/*
 * Disposes by cancelling the held Subscription. The base class swaps the reference to null first,
 * so cancel runs at most once.
 */
package app.rx.disposables;

import org.reactivestreams.Subscription;

/** Wraps a Subscription and cancels it when disposed. */
public final class SubscriptionDisposable extends AtomicReferenceDisposable<Subscription> {


    private static final long serialVersionUID = -707001650852963139L;

    public SubscriptionDisposable(Subscription value) {
        super(value);
    }

    @Override
    public void accept(Subscription value) {
        value.cancel();
    }
}
