/*
 * Calls j0_2.f and then j0_2.b on the owner. Only when j0_2.d then returns a k_2 does it log at
 * verbose level and call j0_2.g.
 */
package app.terminations

import com.instabug.commons.logging.logVerbose
import com.instabug.terminations.j0_2

class WakeMigrationLambda(
    val owner: j0_2
) : () -> Unit {
    override fun invoke() {
        j0_2.f(owner)
        j0_2.b(owner)

        if (j0_2.d(owner) is com.instabug.terminations.k_2) {
            logVerbose("Terminations migration failed on wake, subscribing to lifecycle")
            j0_2.g(owner)
        }
    }
}
