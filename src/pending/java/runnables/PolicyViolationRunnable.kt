/*
 * Dispatches by arity. Arity 0 hands a fragment strict-mode violation to the policy's listener.
 * Any other arity, given a non-null Activity, calls a on the owner's k and then on its l, passing
 * the owner each time.
 */
package runnables

import android.app.Activity
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.instabug.apm.handler.uitrace.automatictraces.c_2

class PolicyViolationRunnable(
    val arity: Int,
    val receiver: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (this.arity) {
            0 -> {
                val owner = this.receiver as FragmentStrictMode.Policy
                val violation = this.payload as Violation
                owner.listener.onViolation(violation)
            }

            else -> {
                val owner = this.receiver as c_2
                val activity = this.payload as Activity?
                if (activity != null) {
                    owner.k.a(owner)
                }
                if (activity != null) {
                    owner.l.a(owner)
                }
            }
        }
    }
}
