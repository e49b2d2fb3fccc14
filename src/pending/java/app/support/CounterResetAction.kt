/*
 * Sets i_2.b's value to 0, then i_2.a's to false, for one instance.
 */
package app.support

import com.instabug.fatalhangs.i_2
import kotlin.Unit

class CounterResetAction(private val counters: i_2) : Function0<Unit> {
    override fun invoke() {
        val handler = counters
        i_2.b(handler).set(0L)
        i_2.a(handler).set(false)
    }
}
