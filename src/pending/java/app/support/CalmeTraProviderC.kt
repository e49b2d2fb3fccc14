/*
 * Calls c() on c_2.a at each invocation and returns its result.
 */
package app.support

import com.instabug.fatalhangs.di.c_2

object CalmeTraProviderC : Function0<Any?> {
    override fun invoke(): Any? {
        return c_2.a.c()
    }
}
