/*
 * Asks the repository to find an existing remote order or create one.
 */
package com.jalrovio.android.module.evdemex.data

internal class ExistingOrderChecker(private val repository: EvdeMexRepository) {
    suspend operator fun invoke() = repository.checkForExistingRemoteOrderOrCreate()
}
