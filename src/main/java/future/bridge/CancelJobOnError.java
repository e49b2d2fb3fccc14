/*
 * Acts as a completion handler that takes a result and a throwable and cancels the held coroutine
 * Job in every case. A null throwable still cancels the Job, with a null cause.
 */
package future.bridge;

import java.util.concurrent.CancellationException;
import java.util.function.BiFunction;

import kotlin.Unit;

import kotlinx.coroutines.ExceptionsKt;
import kotlinx.coroutines.Job;

public final class CancelJobOnError implements BiFunction {
    public final Job job;

    public CancelJobOnError(Job job) {
        this.job = job;
    }

    @Override
    public final Object apply(Object result, Object exceptionObject) {
        Throwable exception = (Throwable) exceptionObject;
        CancellationException cancellation = null;
        // A CancellationException is handed to the Job unchanged. Any other error is wrapped in a
        // new CancellationException that carries the error as its cause, so the Job's cancellation
        // reports what failed.
        if (exception != null) {
            if (exception instanceof CancellationException) {
                cancellation = (CancellationException) exception;
            }
            if (cancellation == null) {
                cancellation = ExceptionsKt.CancellationException("CompletableFuture was completed exceptionally", exception);
            }
        }
        job.cancel(cancellation);
        return Unit.INSTANCE;
    }
}
