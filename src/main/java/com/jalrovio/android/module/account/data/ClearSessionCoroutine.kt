/*
 * Exposes AuthManager.clearSession as a suspend function object invoked with ().
 */
package com.jalrovio.android.module.account.data

class ClearSessionCoroutine(
    val manager: AuthManager
) {

    suspend operator fun invoke() {
        manager.clearSession()
    }

}
