/*
 * Returns l_2.a applied to the Instabug application context, or null when there is no context.
 */
package app.session.di

import com.instabug.library.Instabug
import com.instabug.library.session.l_2

object SessionStoreProvider : () -> Any? {
    override fun invoke(): Any? {
        return Instabug.getApplicationContext()?.let { context ->
            return l_2.a(context)
        }
    }
}
