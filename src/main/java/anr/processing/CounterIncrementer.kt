/*
 * Increments the shared counter once per call; the pair's contents are unused.
 */
package anr.processing

import java.io.File
import kotlin.jvm.internal.Ref

internal class CounterIncrementer(val counter: Ref.IntRef) : (Pair<File, Long?>) -> Unit {
    override fun invoke(dirAndTime: Pair<File, Long?>) {
        counter.element++
    }
}
