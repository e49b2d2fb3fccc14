/*
 * Arity 0 logs a fragment strict-mode violation under the given id and then throws it, so the
 * thread running this task fails. Any other arity removes a future from the player's d and, once d
 * is empty, passes the player's state to b.
 */
package runnables

import android.util.Log
import androidx.fragment.app.strictmode.Violation
import com.google.android.exoplayer2.SimpleBasePlayer
import com.google.android.exoplayer2.util.Util
import com.google.common.util.concurrent.ListenableFuture

class ViolationPenaltyRunnable(
    val arity: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (this.arity) {
            0 -> {
                val id = this.receiver as String?
                val violation = this.payload as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $id", violation)
                // The error is logged before it is thrown, so the violation is recorded even
                // though nothing after the throw runs.
                throw violation
            }

            else -> {
                val owner = this.receiver as SimpleBasePlayer
                val future = this.payload as ListenableFuture<*>?
                Util.castNonNull(owner.e)
                val pending = owner.d
                // A null or already-removed future leaves d unchanged, but the emptiness check
                // below still runs and may publish the state.
                pending.remove(future)
                // Publish the state once no operations are outstanding.
                if (pending.isEmpty()) {
                    owner.b(owner.state)
                }
            }
        }
    }
}
