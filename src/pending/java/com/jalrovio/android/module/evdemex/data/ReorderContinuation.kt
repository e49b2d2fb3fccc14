/*
 * Stores the given result, sets the top bit of state, then calls repository.reorder with null and
 * returns its value.
 */
package com.jalrovio.android.module.evdemex.data

class ReorderContinuation(private val repository: EvdeMexRepository) {
    private var result: Any? = null
    private var state = 0
    suspend fun resume(result: Any?): Any? {
        this.result = result
        state = state or Integer.MIN_VALUE
        return repository.reorder(null)
    }
}
