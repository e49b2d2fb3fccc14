/*
 * Logs each Realm sync session error and then emits it to the service's error flow, on the given
 * coroutine scope.
 */
package app.realm.sync

import com.jalrovio.android.app.data.realm.RealmService
import io.realm.kotlin.mongodb.exceptions.SyncException
import io.realm.kotlin.mongodb.sync.SyncSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class SyncErrorHandler(
    private val scope: CoroutineScope,
    private val service: RealmService
    ) : SyncSession.ErrorHandler {

    override fun onError(session: SyncSession, error: SyncException) {
        // emit can suspend, so it runs in a coroutine launched on that scope.
        scope.launch {
            Timber.e("App RealmService error: $error")
            service.errorFlow.emit(error)
        }
    }
}
