/*
 * Builds a throwable from the given message through a one-argument constructor, then attaches the
 * original as cause with initCause.
 */
package app.reflection

import java.lang.reflect.Constructor

class ThrowableFactoryMessageInitCause(private val constructor: Constructor<*>) : Function1<Throwable, Throwable> {
    override fun invoke(it: Throwable): Throwable {
        return (constructor.newInstance(it.message) as Throwable).apply { initCause(it) }
    }
}
