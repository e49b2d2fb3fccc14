/*
 * Holds the resume state of a suspended cacheResponse call and re-enters that call when resumed.
 */
package app.httpcache

import io.ktor.client.plugins.cache.HttpCache
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Coroutine resume state for the HTTP response-cache plugin.
 */
class CacheResponseContinuation(
        val cache: HttpCache,
        continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the resumed result so cacheResponse can read it back from this object.
        this.result = result
        state = state or Int.MIN_VALUE
        return cache.cacheResponse(null, this)
    }
}
