/*
 * Sets visible true unless the banner's id is in the dismissed set; the suspend body never
 * actually suspends.
 */
package com.jalrovio.android.app.ui.screen

import androidx.compose.runtime.MutableState

import com.jalrovio.android.app.data.HomeScreenBanner

suspend fun BannerVisibilityCoroutine(
    banner: HomeScreenBanner,
    dismissedBannerIds: MutableState<Set<String>>,
    visible: MutableState<Boolean>,
) {
    visible.value = !dismissedBannerIds.value.contains(banner.id)
}
