/*
 * Calls j0_2.e on the receiver, which must be a j0_2.
 */
package app.terminations

import com.instabug.terminations.j0_2

class MigrateAndSyncRef(
    private val receiver: Any?
) : () -> Unit {
    override fun invoke() {
        j0_2.e(receiver as j0_2)
    }
}
