/*
 * Forwards each File to v_2.a with the receiver cast to v_2 and returns its result.
 */
package app.terminations

import com.instabug.terminations.v_2
import java.io.File

class MigrateFileAdapter(
    private val receiver: Any?
) : (File) -> Any? {
    override fun invoke(p1: File): Any? = v_2.a(receiver as v_2, p1)
}
