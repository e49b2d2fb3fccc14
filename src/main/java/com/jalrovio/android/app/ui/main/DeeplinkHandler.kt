/*
 * Turns a deeplink target name and the activity's launching intent into one navigation or
 * analytics effect. handle() either forwards the intent's data URI when no target is set, or picks
 * a branch by the target's enum constant and reads any extra string from EXTRA_DEEPLINK_DATA.
 * Every effect goes through the activity's navigator or account delegate. The order branch runs in
 * the activity's lifecycleScope, so its navigation happens after handle() has returned.
 */
package com.jalrovio.android.app.ui.main

import androidx.lifecycle.lifecycleScope
import com.jalrovio.android.app.deeplink.DeeplinkProcessor
import com.jalrovio.android.app.deeplink.EXTRA_DEEPLINK_DATA
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.account.AccountModule
import com.jalrovio.android.module.account.ui.navigation.AccountRoute
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.screen.details.DetailsScreenView
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/*
 * Maps a deeplink target name to the matching navigation or tracking effect on the activity.
 */
class DeeplinkHandler(
    private val target: String?,
    private val activity: MainActivity,
) {
    fun handle() {
        // Without a target the link itself, if any, goes to the module that supports it.
        if (target == null || target.isBlank()) {
            activity.intent.data?.let { activity.navigator.navigate(it.toString()) }
            return
        }

        // valueOf needs the exact, case-sensitive constant name and throws
        // IllegalArgumentException for any other non-blank string.
        when (DeeplinkProcessor.DeeplinkTarget.valueOf(target)) {
            // Account
            DeeplinkProcessor.DeeplinkTarget.DEEPLINK_AUTH_SUCCESS -> {
                activity.accountModuleDelegate.trackEvent(
                    AccountModule.AnalyticsEventType.EVENT_AUTHENTICATION_COMPLETE,
                    "Email",
                )
            }

            DeeplinkProcessor.DeeplinkTarget.DEEPLINK_AUTH_FAILURE -> {
                // A missing extra gives null, which is passed on to FailedSignIn unchanged.
                val data = activity.intent.getStringExtra(EXTRA_DEEPLINK_DATA)
                activity.navigator.navigate(AppRoute.FailedSignIn(data))
            }

            DeeplinkProcessor.DeeplinkTarget.DEEPLINK_AUTH_ALREADY_SIGNED_IN -> {
                activity.navigator.navigate(AccountRoute.Overview(showAlreadySignedInError = true))
            }

            // EvdeMex
            DeeplinkProcessor.DeeplinkTarget.DEEPLINK_EVDEMEX_ORDER -> {
                val data = activity.intent.getStringExtra(EXTRA_DEEPLINK_DATA)
                // The coroutine is tied to the activity's lifecycle, so it is cancelled if the
                // activity is destroyed before the lookup finishes.
                activity.lifecycleScope.launch {
                    // A failed order lookup counts as no order
                    val pxOrder = if (data == null) null else activity.evdeMexModule.getOrder(data).firstOrNull()?.getOrNull()
                    // Only the first emission is checked; for data "123" with an order found this
                    // opens OrderDetails("123"), while a missing extra, an empty flow or a null
                    // result falls back to the order history tab.
                    if (data != null && pxOrder != null) {
                        activity.navigator.navigate(EvdeMexRoute.OrderDetails(data))
                    } else {
                        activity.navigator.navigate(
                            EvdeMexRoute.Details(DetailsScreenView.NavigationTarget.ORDER_HISTORY)
                        )
                    }
                }
            }
        }
    }
}
