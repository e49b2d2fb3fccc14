/*
 * Passes each pair, with context and the current start time, to processor.validateSession.
 */
package anr.processing

import android.content.Context
import com.instabug.bganr.BgAnrMigrator
import java.io.File
import kotlin.jvm.internal.Ref

internal class AnrSessionHandler(
    val processor: BgAnrMigrator,
    val context: Context,
    val startTime: Ref.LongRef
) : (Pair<File, Long?>) -> Unit {
    override fun invoke(dirAndStartTime: Pair<File, Long?>) {
        // startTime is read on every call, so a value set after construction is used.
        processor.validateSession(context, dirAndStartTime, startTime.element)
    }
}
