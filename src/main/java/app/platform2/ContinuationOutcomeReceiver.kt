/*
 * Bridges an OutcomeReceiver callback to a suspended coroutine. Whichever of onResult or onError
 * arrives first resumes the continuation, and any later callback is dropped.
 */
package app.platform2

import android.os.Build
import android.os.OutcomeReceiver
import androidx.annotation.RequiresApi
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@RequiresApi(Build.VERSION_CODES.S)
class ContinuationOutcomeReceiver<R : Any, E : Throwable> constructor(
    private val continuation: Continuation<R>
) : AtomicBoolean(false), OutcomeReceiver<R, E> {
    override fun onError(error: E) {
        // Flipping from false to true makes resumption one-shot, because a Continuation may be
        // resumed at most once.
        if (compareAndSet(false, true))
            continuation.resumeWithException(error)
    }

    override fun onResult(result: R) {
        if (compareAndSet(false, true))
            continuation.resume(result)
    }

    /**
     * The printed flag shows whether an outcome has already been delivered.
     */
    override fun toString(): String = "ContinuationOutcomeReceiver(outcomeReceived = ${get()})"
}
