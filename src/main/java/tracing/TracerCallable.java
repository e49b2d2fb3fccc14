/*
 * A Callable that returns the Tracer given at construction on every call, and does nothing else.
 */
package tracing;

import io.opentracing.Tracer;

import java.util.concurrent.Callable;

public final class TracerCallable implements Callable {
    public final Tracer tracer;

    public TracerCallable(Tracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public final Object call() throws Exception {
        return this.tracer;
    }
}
