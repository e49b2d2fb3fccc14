/*
 * Keeps the Firebase messaging token and installation ID in secure preferences and registers or
 * unregisters them with the backend for the current Realm user. Registration resolves the user ID,
 * then the stored token, then the stored device ID, through three registerToken overloads. Each
 * overload launches inside the previous coroutine's scope. The token and device ID flows fall back
 * to Firebase, which also stores the result. Push messages become in-app notifications broadcast
 * on a shared flow.
 */
package com.jalrovio.android.app.notifications

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.jalrovio.android.app.data.rest.RestController
import com.jalrovio.android.module.common.InAppNotification
import com.jalrovio.android.module.common.data.SecurePrefsDelegate
import com.jalrovio.android.module.evdemex.data.EvdeMexNotification
import com.jalrovio.android.module.evdemex.data.utils.generateEvdeMexNotification
import io.realm.kotlin.mongodb.App
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class NotificationsManager(
    val context: Context,
    val restController: RestController,
    val realmApp: App,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private val tokenPrefs = SecurePrefsDelegate<NotificationsManager>("fcmToken")
    private val deviceIdPrefs = SecurePrefsDelegate<NotificationsManager>("deviceId")

    /**
     * Does nothing when no Realm user is logged in, and passes its own coroutine scope on so the
     * next step runs as a child.
     */
    fun registerToken(coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {
        coroutineScope.launch {
            realmApp.currentUser?.id?.let { registerToken(it, this) }
        }
    }

    /**
     * Uses only the stored token and never calls fetchFcmToken, so with no stored token nothing is
     * registered.
     */
    fun registerToken(realmUserId: String, coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {
        coroutineScope.launch {
            token?.let { registerToken(it, realmUserId, this) }
        }
    }

    @VisibleForTesting
    fun registerToken(newToken: String, realmUserId: String, coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {
        coroutineScope.launch {
            // first() suspends until the backend flow yields one value and ignores any later ones.
            fbDeviceId?.let { fbDeviceId ->
                restController.registerFcmToken(fbDeviceId, realmUserId, newToken).first()
            }
        }
    }

    fun updateToken(newToken: String, coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)) {
        // Stored before launching so the registerToken overload it calls reads the new value.
        token = newToken
        coroutineScope.launch {
            realmApp.currentUser?.id?.let { registerToken(it, this) }
        }
    }

    fun clear() {
        // Only the token is cleared; the stored device ID stays, so unregisterToken can still use
        // it.
        token = null
    }

    private val inAppNotifications = MutableSharedFlow<InAppNotification>()
    /**
     * The cast hands out a read-only view, so callers can collect but not emit.
     */
    fun currentInAppNotification() = inAppNotifications as Flow<InAppNotification>
    suspend fun emitInAppNotification(fcmNotification: RemoteMessage) {
        val status = fcmNotification.data["status"]
        fcmNotification.notification?.let { notification ->
            val inAppNotification = status?.let {
                // Messages whose status names no StatusType constant, or that lack a title or body,
                // are ignored. Messages without a status or notification part produce nothing.
                val statusType = EvdeMexNotification.StatusType.values()
                    .firstOrNull { type -> type.name == it } ?: return@let null
                val title = notification.title ?: return@let null
                val body = notification.body ?: return@let null
                generateEvdeMexNotification(
                    statusType = statusType,
                    title = title,
                    message = body,
                    context = context,
                    extraData = fcmNotification.data["orderId"]
                )
            }
            // Emitted on the class scope, Main by default, rather than suspending the caller; a
            // default MutableSharedFlow keeps no replay, so a notification sent while nobody
            // collects is lost.
            inAppNotification?.let { notification -> coroutineScope.launch { inAppNotifications.emit(notification) } }
        }
    }

    @VisibleForTesting
    var fbDeviceId by deviceIdPrefs
    val deviceId: Flow<String?>
        get() {
            return flow {
                // The flow is cold: each collection re-reads the stored ID and asks Firebase only
                // when none is stored.
                if (fbDeviceId != null) emit(fbDeviceId) else emit(fetchDeviceId())
            }
        }

    fun unregisterToken(
        jwtToken: String?, realmUserId: String,
    ): Flow<Boolean> {
        // With no stored device ID there is nothing to unregister, and the result is a flow of
        // true.
        return fbDeviceId?.let {
            restController.unregisterFcmToken(it, realmUserId, jwtToken)
        } ?: flowOf(true)
    }

    @VisibleForTesting
    suspend fun fetchDeviceId(): String? =
        suspendCancellableCoroutine { continuation ->
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Stored before resuming, so the caller and later reads of fbDeviceId see the
                    // same value; an unsuccessful task is left to the failure listener.
                    fbDeviceId = task.result
                    continuation.resume(fbDeviceId)
                }
            }.addOnFailureListener {
                continuation.resume(null)
            }.addOnCanceledListener {
                continuation.resume(null)
            }
        }

    @VisibleForTesting
    var token by tokenPrefs

    val fcmToken: Flow<String?>
        get() {
            return flow {
                if (token != null) emit(token) else emit(fetchFcmToken())
            }
        }

    @VisibleForTesting
    suspend fun fetchFcmToken(): String? =
        suspendCancellableCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Same pattern as fetchDeviceId: success stores the token, while failure or
                    // cancellation yields null without storing anything.
                    token = task.result
                    continuation.resume(token)
                }
            }.addOnFailureListener {
                continuation.resume(null)
            }.addOnCanceledListener {
                continuation.resume(null)
            }
        }

}
