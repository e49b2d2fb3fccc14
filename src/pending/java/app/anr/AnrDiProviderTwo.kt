/*
 * Exposes the value of c_2.b() as a no-argument function.
 */
package app.anr

import com.instabug.anr.di.c_2

internal object AnrDiProviderTwo : () -> Any? {
    override fun invoke(): Any? = c_2.b()
}
