/*
 * Returns the nullable Context produced by the receiver's a() on each get().
 */
package app.terminations

import android.content.Context
import com.instabug.terminations.di.d

class AppContextProperty(
    private val receiver: d
) {
    fun get(): Context? = receiver.a()
}
