package app.rx.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/** Base class with an AtomicReference holding a resource to be disposed. */
public abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {


    private static final long serialVersionUID = 6537757548749041217L;

    /**
     * Construct the AtomicReference with the resource to manage and dispose.
     * @param value the resource to manage, not null
     */
    public AtomicReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * Called with the non-null updated resource during the disposal sequence.
     * @param value the current non-null value
     */
    public abstract void accept(T value);

    @Override
    public final void dispose() {
        // The plain get() check skips the atomic swap once already disposed.
        if (get() != null) {
            // getAndSet lets only one caller take the non-null value, so accept runs at most once
            // even under concurrent dispose calls.
            T u = getAndSet(null);
            if (u != null) {
                accept(u);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        // Null means disposed, which is why the constructor rejects null.
        return get() == null;
    }
}
