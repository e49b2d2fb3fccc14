/*
 * Builds a throwable from a no-argument constructor, then attaches the given throwable as its
 * cause through initCause.
 */
package app.reflection

import java.lang.reflect.Constructor

class ThrowableFactoryNoArgs(private val constructor: Constructor<*>) : Function1<Throwable, Throwable> {
    override fun invoke(it: Throwable): Throwable {
        return (constructor.newInstance() as Throwable).apply { initCause(it) }
    }
}
