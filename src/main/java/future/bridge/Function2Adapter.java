/*
 * Adapts a Kotlin two-argument function to a Java BiFunction, casting the second argument to
 * Throwable and returning whatever the function returns.
 */
package future.bridge;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

public final class Function2Adapter implements BiFunction {
    public final Function2 function;

    public Function2Adapter(Function2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object result, Object errorObject) {
        Throwable error = (Throwable) errorObject;
        return this.function.invoke(result, error);
    }
}
