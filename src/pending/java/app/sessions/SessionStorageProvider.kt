/*
 * Exposes c_2.a.s() as a singleton function that calls it on every invoke.
 */
package app.sessions

import com.instabug.library.sessionV3.di.c_2

object SessionStorageProvider : () -> Any? {
    override fun invoke(): Any? = c_2.a.s()
}
