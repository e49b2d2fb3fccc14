/*
 * Builds a new throwable by passing the given one to the constructor as its cause argument.
 */
package app.reflection

import java.lang.reflect.Constructor

class ThrowableFactoryCause(private val constructor: Constructor<*>) : Function1<Throwable, Throwable> {
    override fun invoke(it: Throwable): Throwable {
        return constructor.newInstance(it) as Throwable
    }
}
