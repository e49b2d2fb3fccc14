/*
 * Turns deep recursion into suspended steps. Each recursive call stores its argument in value and
 * the caller's continuation in continuation, then suspends instead of deepening the stack. A call
 * into another recursive function swaps in that function's block and wraps the continuation so the
 * old block comes back afterwards. When the outermost block finishes, resumeWith clears
 * continuation and keeps the result.
 */
package app.coroutines.support

import kotlin.DeepRecursiveFunction
import kotlin.DeepRecursiveScope
import kotlin.`DeepRecursiveScopeImpl$crossFunctionCompletion$$inlined$Continuation$1`
import kotlin.UNDEFINED_RESULT
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class RecursiveScopeImpl<T, R>(
    value: Any?,
    var block: suspend DeepRecursiveScope<*, *>.(Any?) -> Any?
) : DeepRecursiveScope<T, R>(), Continuation<R> {
    var value: Any? = value
    /**
     * Starts as this object, so completion of the top-level block lands in resumeWith.
     */
    var continuation: Continuation<Any?>? = this as Continuation<Any?>
    /**
     * Holds a marker until resumeWith stores the final outcome.
     */
    var result: Result<Any?> = UNDEFINED_RESULT

    override suspend fun callRecursive(value: T): R {
        return suspendCoroutineUninterceptedOrReturn { cont ->
            this.continuation = cont as Continuation<Any?>
            // Records the argument for the next step. Returning the suspend marker leaves the
            // caller's frame off the call stack.
            this.value = value
            COROUTINE_SUSPENDED
        }
    }

    override suspend fun <U, S> DeepRecursiveFunction<U, S>.callRecursive(
        value: U
    ): S = suspendCoroutineUninterceptedOrReturn { cont ->
        val functionBlock = this.block as (suspend DeepRecursiveScope<*, *>.(Any?) -> Any?)
        val currentBlock = this@RecursiveScopeImpl.block
        // Identity check: only a different function's block needs swapping and a wrapping
        // continuation. Same-function calls reuse the caller's continuation directly.
        if (functionBlock !== currentBlock) {
            this@RecursiveScopeImpl.block = functionBlock
            val context = EmptyCoroutineContext
            // Restores the current block and continuation once the other function completes
            this@RecursiveScopeImpl.continuation = `DeepRecursiveScopeImpl$crossFunctionCompletion$$inlined$Continuation$1`(
                context, this@RecursiveScopeImpl, currentBlock, cont as Continuation<Any?>
            )
        } else {
            this@RecursiveScopeImpl.continuation = cont as Continuation<Any?>
        }
        this@RecursiveScopeImpl.value = value
        COROUTINE_SUSPENDED
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<R>) {
        this.continuation = null
        this.result = result
    }
}
