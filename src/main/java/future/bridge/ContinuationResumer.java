/*
 * Resumes a suspended coroutine continuation with the outcome of a finished stage, given as a
 * result and a throwable. On success the continuation gets the raw result. On failure it gets a
 * failed Result. A null continuation turns the call into a no-op.
 */
package future.bridge;

import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;

import kotlinx.coroutines.CancellableContinuationImpl;

import org.jetbrains.annotations.Nullable;

public final class ContinuationResumer<T> implements BiFunction {
    /**
     * Read once into a local before use, so the null check and the resume both act on the same
     * reference. Volatile makes a write from another thread visible here.
     */
    @JvmField
    @Nullable
    public volatile Continuation<? super T> cont;

    public ContinuationResumer(@Nullable CancellableContinuationImpl cont) {
        this.cont = cont;
    }

    @Override
    public final Object apply(Object result, Object errorObject) {
        Throwable error = (Throwable) errorObject;
        Continuation<? super T> continuation = this.cont;
        if (continuation != null) {
            if (error == null) {
                continuation.resumeWith(result);
            } else {
                // Unwrap CompletionException to resume with the original cause
                Throwable completionException;
                if (error instanceof CompletionException) {
                    completionException = (CompletionException) error;
                } else {
                    completionException = null;
                }
                // For example, a CompletionException wrapping an IOException resumes with the
                // IOException. A CompletionException with no cause is passed on as it stands.
                if (completionException != null) {
                    Throwable cause = completionException.getCause();
                    if (cause != null) {
                        error = cause;
                    }
                }
                continuation.resumeWith(ResultKt.createFailure(error));
            }
        }
        return Unit.INSTANCE;
    }
}
