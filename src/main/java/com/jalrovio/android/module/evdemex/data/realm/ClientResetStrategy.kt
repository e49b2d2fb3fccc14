/*
 * Handles sync client resets. The automatic recover and discard paths need no extra work here, so
 * their callbacks are empty. Only the manual fallback acts: it logs the exception and wraps it in
 * a RealmResetException on the service's realmErrorsFlow, so listeners learn that a reset
 * happened.
 */
package com.jalrovio.android.module.evdemex.data.realm

import com.jalrovio.android.module.common.exception.RealmResetException
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.TypedRealm
import io.realm.kotlin.mongodb.exceptions.ClientResetRequiredException
import io.realm.kotlin.mongodb.sync.RecoverOrDiscardUnsyncedChangesStrategy
import io.realm.kotlin.mongodb.sync.SyncSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ClientResetStrategy(
    private val scope: CoroutineScope,
    private val service: RealmService
) : RecoverOrDiscardUnsyncedChangesStrategy {

    override fun onBeforeReset(realm: TypedRealm) {
    }

    override fun onAfterRecovery(before: TypedRealm, after: MutableRealm) {
    }

    override fun onAfterDiscard(before: TypedRealm, after: MutableRealm) {
    }

    override fun onManualResetFallback(
        session: SyncSession,
        exception: ClientResetRequiredException
    ) {
        Timber.e(exception, "Realm Client Reset Occurred")

        // The emit is launched on the injected scope, so this callback returns without waiting for
        // collectors to receive the error.
        scope.launch {
            service.realmErrorsFlow.emit(RealmResetException(exception))
        }
    }
}
