/*
 * Receives Firebase messaging callbacks and passes them to a NotificationsManager looked up from
 * Koin at call time. Incoming messages are handled on the main dispatcher and refreshed tokens on
 * the IO dispatcher. Each callback launches a coroutine in a new CoroutineScope and returns
 * without waiting for the manager.
 */
package com.jalrovio.android.app.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import timber.log.Timber

class TsxNotificationsService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        CoroutineScope(Dispatchers.Main).launch {
            // The manager is looked up inside the coroutine, once per message.
            val notificationsManager = KoinJavaComponent.getKoin().get<NotificationsManager>()
            notificationsManager.emitInAppNotification(message)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken")

        CoroutineScope(Dispatchers.IO).launch {
            val notificationsManager = KoinJavaComponent.getKoin().get<NotificationsManager>()
            notificationsManager.updateToken(token)
        }
    }
}
