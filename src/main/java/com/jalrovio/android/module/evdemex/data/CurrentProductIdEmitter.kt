package com.jalrovio.android.module.evdemex.data

class CurrentProductIdEmitter(
    private val repository: EvdeMexRepository,
    private val productId: String
) {
    suspend operator fun invoke() {
        // Publishes the same product id to currentProductState on every invocation.
        repository.currentProductState.emit(productId)
    }
}
