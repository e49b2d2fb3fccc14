/*
 * Passes each File to v_2.b with the receiver cast to v_2, then returns Unit.
 */
package app.terminations

import com.instabug.terminations.v_2
import java.io.File

class ValidateFileRef(
    private val receiver: Any?
) : (File) -> Unit {
    override fun invoke(p1: File) {
        v_2.b(receiver as v_2, p1)
    }
}
