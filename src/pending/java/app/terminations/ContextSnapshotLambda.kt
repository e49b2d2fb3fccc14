/*
 * Forwards the context and stored key to w_2.a.a; a value that is not an x_2 becomes null.
 */
package app.terminations

import android.content.Context
import com.instabug.terminations.w_2
import com.instabug.terminations.x_2

class ContextSnapshotLambda(
    val key: String
) : (Context, Any?) -> Any? {
    override fun invoke(ctx: Context, value: Any?): Any? = w_2.a
        .a(ctx, value as? x_2, key)
}
