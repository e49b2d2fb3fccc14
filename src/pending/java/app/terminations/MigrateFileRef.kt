/*
 * Forwards each File to p_2.b with the receiver cast to p_2.
 */
package app.terminations

import com.instabug.terminations.p_2
import java.io.File

class MigrateFileRef(
    private val receiver: Any?
) : (File) -> Any? {
    override fun invoke(p1: File): Any? = p_2.b(receiver as p_2, p1)
}
