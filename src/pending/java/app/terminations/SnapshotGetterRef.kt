/*
 * Forwards a Context and a value to a() on the receiver, which must be a g_2.
 */
package app.terminations

import android.content.Context
import com.instabug.terminations.g_2

class SnapshotGetterRef(
    private val receiver: Any?
) : (Context, Any?) -> Any? {
    override fun invoke(p1: Context, p2: Any?): Any? = (receiver as g_2).a(p1, p2)
}
