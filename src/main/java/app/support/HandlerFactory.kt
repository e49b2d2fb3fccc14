/*
 * Supplies a new Handler bound to the stored looper each call.
 */
package app.support

import android.os.Handler
import android.os.Looper

class HandlerFactory(private val looper: Looper) : Function0<Any?> {
    override fun invoke(): Handler {
        return Handler(looper)
    }
}
