/*
 * Builds a new throwable from the given one's message and the given one itself, through a
 * two-argument constructor.
 */
package app.reflection

import java.lang.reflect.Constructor

class ThrowableFactoryMessageCause(private val constructor: Constructor<*>) : Function1<Throwable, Throwable> {
    override fun invoke(it: Throwable): Throwable {
        return constructor.newInstance(it.message, it) as Throwable
    }
}
