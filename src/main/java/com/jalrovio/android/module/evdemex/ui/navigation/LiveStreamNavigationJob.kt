package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.flow.take

// Opens the live stream only if it is among the currently listed events.
suspend fun LiveStreamNavigationJob(
    navigator: EvdeMexNavigator,
    streamId: String,
    navOptions: ((NavOptionsBuilder) -> Unit)?
) {
    // Only the first emitted list is checked. The call suspends until that emission, and does
    // nothing if the flow completes empty.
    navigator.evdeMexRepository.liveStream().take(1)
        .collect(LiveStreamIdCollector(streamId, navigator, navOptions))
}
