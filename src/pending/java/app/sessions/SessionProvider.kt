/*
 * Exposes the result of c_2.l() as a singleton no-argument function.
 */
package app.sessions

import com.instabug.library.sessionV3.di.c_2

object SessionProvider : () -> Any? {
    override fun invoke(): Any? = c_2.l()
}
