package com.jalrovio.android.app.ui.screen

import androidx.compose.runtime.MutableState

import com.jalrovio.android.app.data.HomeScreenBanner

import kotlinx.coroutines.delay

// Adds the banner to the dismissed set after a short delay.
suspend fun DismissBannerCoroutine(banner: HomeScreenBanner, dismissedBannerIds: MutableState<Set<String>>) {
    delay(300)
    // A new set is assigned instead of mutating the old one, so the state sees the change.
    dismissedBannerIds.value = dismissedBannerIds.value + banner.id
}
