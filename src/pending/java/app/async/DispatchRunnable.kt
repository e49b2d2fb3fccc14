/*
 * Runs one of two tasks chosen by kind, casting its three untyped arguments to that task's types.
 * Kind 0 passes a finished ListenableFuture's outcome to async. Any other kind labels an activity
 * launch as "cold", "hot" or "warm" from flags on the receiver's repository, may build and store a
 * cache entry for that label, and then resets four repository flags.
 */
package app.async

import android.app.Activity
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.instabug.library.model.common.Session
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class DispatchRunnable(
  private val kind: Int,
  private val first: Any?,
  private val second: Any?,
  private val third: Any?
) :
  Runnable {
  override fun run() {
    when (kind) {
      0 -> async(
        first as ListenableFuture<Any?>,
        second as SettableFuture<Any?>,
        third as AsyncFunction<Any?, Any?>
      )

      else -> with(first as com.instabug.apm.lifecycle.g_2) {
        val currentActivity = second as Activity
        val time = third as com.instabug.apm.model.f_2
        val activityName = currentActivity.javaClass.name
        val repository = c
        // Any unclassified case leaves this labeled block through return@launch, so the flag reset
        // after it still runs on every path.
        run launch@{
          val launchType = if (repository.f()) {
            repository.c()[com.instabug.apm.model.a_2.ACTIVITY_START]?.a(time.a())
            repository.a(time.c())
            if (repository.h()) {
              if (!a) return@launch
              "cold"
            } else if (repository.i() && !repository.j()) {
              "hot"
            } else if (!repository.i() && !repository.j()) {
              "warm"
            } else return@launch
          } else {
            if (repository.i() && !repository.j()) {
              repository.c()[com.instabug.apm.model.a_2.ACTIVITY_START]?.a(time.a())
              repository.a(time.c())
              "hot"
            } else return@launch
          }

          repository.b(launchType)
          val shouldSaveToCache = d.value.c(launchType)
          if (shouldSaveToCache) {
            val cacheEntry = b.a(activityName, launchType, repository)
            if (cacheEntry != null) {
              repository.a(cacheEntry)
              // The entry is handed on only when a current session id exists, after which the
              // repository's entry is set to null; otherwise it stays stored.
              val currentSession: Session? = com.instabug.apm.di.a_2.f0().b()
              val sessionId = currentSession?.getId()
              if (sessionId != null) {
                com.instabug.apm.di.a_2.q().a(sessionId, cacheEntry)
                repository.a(null as com.instabug.apm.cache.model.b_2?)
              }
            }
          }
        }
        repository.b(false)
        repository.c(false)
        repository.d(true)
        repository.e(true)
      }
    }
  }

  companion object {
    /**
     * Completes [settable] with the future returned by [function] for the result of the
     * already finished [future], or with that future's failure.
     */
    fun async(
      future: ListenableFuture<Any?>,
      settable: SettableFuture<Any?>,
      function: AsyncFunction<Any?, Any?>
    ) {
      // If future is not done yet, getDone throws IllegalStateException, which the
      // RuntimeException branch turns into a failure of settable.
      val done = try {
        Futures.getDone(future)
      } catch (e: CancellationException) {
        settable.cancel(false)
        return
      } catch (e: ExecutionException) {
        // settable fails with the original cause, and with the wrapper only when the cause is
        // null.
        val cause = e.cause
        settable.setException(cause ?: e)
        return
      } catch (e: RuntimeException) {
        settable.setException(e)
        return
      } catch (e: Error) {
        settable.setException(e)
        return
      }
      // A throwing function fails settable instead of escaping run.
      try {
        settable.setFuture(function.apply(done))
      } catch (t: Throwable) {
        settable.setException(t)
      }
    }
  }
}
