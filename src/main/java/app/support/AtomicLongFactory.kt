/*
 * Supplies a new AtomicLong starting at zero on each call.
 */
package app.support

import java.util.concurrent.atomic.AtomicLong

object AtomicLongFactory : Function0<Any> {
    override fun invoke(): Any {
        return AtomicLong(0L)
    }
}
