/*
 * Abandons one order through the repository's REST controller, collecting the returned flow and
 * logging, not rethrowing, any failure.
 */
package app.evdemex

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.flow.collect
import timber.log.Timber

suspend fun abandonOrder(repository: EvdeMexRepository, orderId: String, orderKey: String) {
    try {
        repository.restController.abandonOrder(orderId, orderKey).collect()
    } catch (e: Throwable) {
        Timber.e(e)
    }
}
