/*
 * Matches only pairs whose start time, the second element, is null.
 */
package anr.processing

import java.io.File

internal object NoStartTimeFilter : (Pair<File, Long?>) -> Boolean {
    override fun invoke(dirAndTime: Pair<File, Long?>): Boolean {
        return dirAndTime.second == null
    }
}
