/*
 * Click action that dismisses one banner. It passes the banner id and context to the repository's
 * storeDismissedBannerId and hides the banner at once through visible. It then launches
 * DismissBannerCoroutine, which adds the id to the shared dismissed set 300 ms later.
 */
package com.jalrovio.android.app.ui.screen

import android.content.Context

import androidx.compose.runtime.MutableState

import com.jalrovio.android.app.data.AppRepository
import com.jalrovio.android.app.data.HomeScreenBanner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DismissBannerAction(
    private val banner: HomeScreenBanner,
    private val context: Context,
    private val appRepository: Lazy<AppRepository>,
    private val visible: MutableState<Boolean>,
    private val dismissedBannerIds: MutableState<Set<String>>,
) : () -> Unit {
    override operator fun invoke() {
        appRepository.value.storeDismissedBannerId(banner.id, context)
        visible.value = false
        // A fresh Main-dispatcher scope lets invoke return without waiting out that delay.
        CoroutineScope(Dispatchers.Main).launch {
            DismissBannerCoroutine(
                banner = banner,
                dismissedBannerIds = dismissedBannerIds,
            )
        }
    }
}
