/*
 * Handles each new user by disconnecting the service. When there is a user and a logged-in app
 * user, it opens a new realm and launches one main-thread job per synced dataset into
 * service.jobs. If an anonymous user becomes a token user, that user's order ids are read before
 * the disconnect and then passed to onUserChanged along with both user ids. service.user is
 * replaced last, so the anonymous check and the old id still see the previous user.
 */
package com.jalrovio.android.module.evdemex.data.realm

import com.jalrovio.android.module.common.data.User
import io.realm.kotlin.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

internal class UserCollector(
    private val service: RealmService,
    private val onUserChanged: (String, String, List<String>) -> Unit,
    private val onRealmReady: () -> Unit
) : FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        val user: User? = value

        // Only an anonymous user turning into a token user keeps the previous orders
        val anonOrders =
            if (service.user?.type == User.Type.ANONYMOUS && user?.type == User.Type.JWT_TOKEN) {
                try {
                    // Only the first emitted order list is read. A failure is logged and treated
                    // as having no orders, so onUserChanged is skipped.
                    service.orders().map { orders -> orders.map { it._id.toString() } }.firstOrNull()
                } catch (error: Throwable) {
                    Timber.e(error)
                    null
                }
            } else {
                null
            }

        service.disconnect()

        user?.let {
            service.realmApp.currentUser?.let { user ->
                val config = service.createConfig(user)
                val mainScope = CoroutineScope(Dispatchers.Main)

                try {
                    val realm = Realm.open(config)

                    service.jobs.add(mainScope.launch { setupScheduleInventory(service, realm, false) })
                    service.jobs.add(mainScope.launch { setupScheduleInventory(service, realm, true) })
                    service.jobs.add(mainScope.launch { setupProduct(realm, service) })
                    service.jobs.add(mainScope.launch { setupOrder(realm, service) })
                    service.jobs.add(mainScope.launch { setupLiveStreamEvents(realm, service) })
                    service.jobs.add(mainScope.launch { SetupProductDetails(realm, service).run() })

                    service.realm = realm
                } catch (error: Throwable) {
                    Timber.e(error)
                }

                // This is called even when Realm.open threw, so the ready signal does not
                // guarantee that service.realm was set here.
                onRealmReady()
            }
        }

        val oldUserId = service.user?.id
        val newUserId = user?.id

        if (!anonOrders.isNullOrEmpty() && oldUserId != null && newUserId != null) {
            onUserChanged(oldUserId, newUserId, anonOrders)
        }

        service.user = user
    }
}
