package com.jalrovio.android.module.evdemex.data

class MessageEmitter(
    private val repository: EvdeMexRepository,
    private val label: String
) {
    suspend operator fun invoke() {
        // Publishes the same fixed label to currentProductState on every invocation.
        repository.currentProductState.emit(label)
    }
}
