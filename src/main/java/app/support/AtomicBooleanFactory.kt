/*
 * Supplies a new AtomicBoolean starting at false on each call.
 */
package app.support

import java.util.concurrent.atomic.AtomicBoolean

object AtomicBooleanFactory : Function0<Any> {
    override fun invoke(): Any {
        return AtomicBoolean(false)
    }
}
