package app.rx.disposables;

/** A Disposable container that runs a Runnable task when disposed. */
public final class RunnableDisposable extends AtomicReferenceDisposable<Runnable> {


    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public void accept(Runnable value) {
        // Exceptions from run propagate out of dispose after the reference is cleared.
        value.run();
    }

    @Override
    public String toString() {
        // Once disposed, get() is null, so the text shows null.
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }
}
