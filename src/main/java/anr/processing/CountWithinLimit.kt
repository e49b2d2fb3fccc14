/*
 * Returns true while the shared counter stays at or below limit; the pair itself is ignored.
 */
package anr.processing

import java.io.File
import kotlin.jvm.internal.Ref

internal class CountWithinLimit(val counter: Ref.IntRef, val limit: Int) :
    (Pair<File, Long?>) -> Boolean {
    override fun invoke(dirAndTime: Pair<File, Long?>): Boolean {
        return counter.element <= limit
    }
}
