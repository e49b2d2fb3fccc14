/*
 * Asks the captor's a() for a scheduled executor named captorName followed by CaptorExecutor.
 */
package app.snapshot.executors

import com.instabug.commons.snapshot.d
import java.util.concurrent.ScheduledExecutorService

internal class CaptorExecutorProvider(private val captor: d) : () -> ScheduledExecutorService {

    override fun invoke() = captor.a("${captor.captorName}CaptorExecutor")
}
