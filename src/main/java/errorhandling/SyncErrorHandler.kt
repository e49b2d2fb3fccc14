package errorhandling

import com.jalrovio.android.module.account.data.realm.RealmService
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
        // Reported on scope, so onError returns at once; the service's error flow has no replay.
        scope.launch {
            Timber.e("Account RealmService error: $error")
            service.realmErrorFlow.emit(error)
        }
    }
}
