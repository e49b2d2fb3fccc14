/*
 * Stores the pair's start time in the shared reference; a null start time throws
 * IllegalArgumentException.
 */
package anr.processing

import java.io.File
import kotlin.jvm.internal.Ref

internal class StartTimeCapture(val startTime: Ref.LongRef) : (Pair<File, Long?>) -> Unit {
    override fun invoke(dirAndTime: Pair<File, Long?>) {
        startTime.element = requireNotNull(dirAndTime.second)
    }
}
