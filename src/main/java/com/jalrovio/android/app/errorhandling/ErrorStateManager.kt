/*
 * Collects failed HTTP calls reported by an OkHttp interceptor into one shared state flow that
 * observers collect. Failures whose cause is an IOException with the message "Canceled" are
 * dropped. The interceptor reports each error by launching a coroutine on the main dispatcher that
 * emits into that state.
 */
package com.jalrovio.android.app.errorhandling

import com.jalrovio.android.module.common.exception.RestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import java.io.IOException

class ErrorStateManager {
  /**
   * Starts at null, so a new collector of errorFlow first receives null before any error.
   */
  private val mutableErrorState = MutableStateFlow<RestException?>(null)

  // Errors caused by cancelled calls are not reported
  val errorFlow: Flow<RestException?> =
    mutableErrorState.filter { (it?.cause as? IOException)?.message != "Canceled" }

  fun createInterceptor(): Interceptor {
    return GeneralRetryErrorInterceptor { e ->
      CoroutineScope(Dispatchers.Main).launch {
        mutableErrorState.emit(e)
      }
    }
  }
}
