/*
 * Maps a string to the ScheduledExecutorService that the receiver's b returns for it.
 */
package app.terminations

import com.instabug.terminations.di.d
import java.util.concurrent.ScheduledExecutorService

class ScheduledExecutorRef(
    private val receiver: d
) : (String) -> ScheduledExecutorService {
    override fun invoke(p1: String): ScheduledExecutorService = receiver.b(p1)
}
