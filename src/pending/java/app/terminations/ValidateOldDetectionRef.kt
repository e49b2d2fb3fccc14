/*
 * Passes each File to p_2.a with the receiver cast to p_2, then returns Unit.
 */
package app.terminations

import com.instabug.terminations.p_2
import java.io.File

class ValidateOldDetectionRef(
    private val receiver: Any?
) : (File) -> Unit {
    override fun invoke(p1: File) {
        p_2.a(receiver as p_2, p1)
    }
}
