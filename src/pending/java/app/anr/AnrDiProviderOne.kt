/*
 * Exposes the value of c_2.a.a() as a no-argument function.
 */
package app.anr

import com.instabug.anr.di.c_2

internal object AnrDiProviderOne : () -> Any? {
    override fun invoke(): Any? = c_2.a.a()
}
