/*
 * Disposes by running the held Action; the base class nulls the reference first, so it runs at
 * most once. Any throwable is rethrown through ExceptionHelper.wrapOrThrow.
 */
package app.rx.disposables;

import io.reactivex.functions.Action;
import io.reactivex.internal.util.ExceptionHelper;

/** A Disposable container that invokes an Action when disposed. */
public final class ActionDisposable extends AtomicReferenceDisposable<Action> {


    private static final long serialVersionUID = -8219729196779211169L;


    public ActionDisposable(Action value) {
        super(value);
    }

    @Override
    public void accept(Action value) {
        try {
            value.run();
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }
}
