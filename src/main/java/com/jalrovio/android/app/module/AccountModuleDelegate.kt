/*
 * Implements the account module's callback interface: sign-in, sign-out, profile and refresh-token
 * events become navigation, push-token registration, session user-id updates and app restarts. The
 * module's analytics event types are mapped to screen and track calls on the analytics manager.
 * Every collaborator except the analytics manager is resolved lazily from Koin on first access. On
 * sign-out, navigation runs first, then the access token and user id are read, and token
 * unregistration runs in a coroutine.
 */
package com.jalrovio.android.app.module

import android.content.Context
import com.jalrovio.android.app.data.NetworkListener
import com.jalrovio.android.app.extensions.restartApp
import com.jalrovio.android.app.notifications.NotificationsManager
import com.jalrovio.android.app.reporting.AnalyticsManager
import com.jalrovio.android.app.reporting.SessionTrackingMonitor
import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.KOIN_QUALIFIER
import com.jalrovio.android.module.account.data.AuthManager
import com.jalrovio.android.module.common.ui.navigation.Route
import io.realm.kotlin.mongodb.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class AccountModuleDelegate(
    val analyticsManager: AnalyticsManager
) : AccountModule.Delegate, KoinComponent {

    val appNavigator: AppNavigator by inject()
    val authManager: AuthManager by inject(KOIN_QUALIFIER)
    val notificationsManager: NotificationsManager by inject()
    val realmApp: App by inject()
    val context: Context by inject()
    val networkListener: NetworkListener by inject()


    override fun appVersion(): String {
        return "1.22.0"
    }

    override fun signInComplete() {
        // currentUser may be null, in which case a null id is passed here and token registration
        // below is skipped.
        SessionTrackingMonitor.setUserId(realmApp.currentUser?.id)
        realmApp.currentUser?.id?.let {
            notificationsManager.registerToken(it)
        }

        appNavigator.signInComplete()
    }

    override fun signOutTriggered(postSignOutRoute: Route?) {
        appNavigator.signOut(postSignOutRoute)
        // Both values are read before the coroutine is launched, so unregistration uses the token
        // and id as they stand at this point.
        val accessToken = authManager.tokenStorage.accessToken
        val userId = realmApp.currentUser?.id
        if (userId != null) {
            // Unregister the push token for the signed-out user in the background
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    notificationsManager.unregisterToken(accessToken, userId).firstOrNull()
                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }
        }
    }

    override fun signOutComplete() {
        // Passes the current user's id, which may be null.
        SessionTrackingMonitor.setUserId(realmApp.currentUser?.id)
    }

    override fun profileComplete() {
        appNavigator.profileComplete()
    }

    override fun registerReconnectAction(action: () -> Unit) {
        // Every registration uses the same fixed key, with the caller's action wrapped in a
        // lambda.
        networkListener.registerReconnectAction("signOutFailed") {
            action()
        }
    }

    override fun invalidRefreshToken() {
        context.restartApp()
    }

    override fun trackScreen(eventType: AccountModule.AnalyticsEventType, vararg args: Any?) {
        val screenName: String
        val attributes = mutableMapOf<String, JsonElement>()

        // Only SCREEN_AUTHENTICATION_MODAL sets a name; other types leave it blank, so no screen
        // call is made. args is not read here.
        when (eventType) {
            AccountModule.AnalyticsEventType.SCREEN_AUTHENTICATION_MODAL -> {
                attributes["component_type"] = JsonPrimitive("Modal")
                attributes["component_name"] = JsonPrimitive("Authentication Modal")
                attributes["component_description"] = JsonPrimitive("Sign-In Screen")
                screenName = "Screen Viewed"
            }
            else -> {
                screenName = ""
            }
        }

        if(screenName.isNotBlank()) {
            analyticsManager.callScreen(screenName, attributes)
        }
    }

    override fun trackEvent(eventType: AccountModule.AnalyticsEventType, vararg args: Any?) {
        val eventName: String
        val attributes = mutableMapOf<String, JsonElement>()
        when (eventType) {
            AccountModule.AnalyticsEventType.EVENT_AUTHENTICATION_COMPLETE -> {
                // The first String among args becomes authentication_method; for example, args
                // (42, "email") gives "email". With no String, the attribute is left out but the
                // event is still sent.
                args.filterIsInstance<String>().firstOrNull()?.let { attributes["authentication_method"] =
                    JsonPrimitive(it) }
                eventName = "Authentication Completed"
            }

            else -> {
                eventName = ""
            }
        }

        // Event types other than EVENT_AUTHENTICATION_COMPLETE leave the name blank, so nothing is
        // tracked.
        if (eventName.isNotBlank()) {
            analyticsManager.callTrack(eventName, attributes)
        }
    }
}
