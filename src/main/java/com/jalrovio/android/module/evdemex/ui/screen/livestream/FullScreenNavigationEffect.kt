package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute

/**
 * Full-screen navigation side effect.
 *
 * Navigates to the full-screen live stream route when the full-screen state is set.
 */
suspend fun FullScreenNavigationEffect(
    streamId: String,
    fullScreenState: MutableState<Boolean>,
    navigatorLazy: Lazy<Navigator>
) {
    // Does nothing while the flag is false, and the navigator is only resolved when navigating, so
    // a false flag never initializes it.
    if (fullScreenState.value) {
        navigatorLazy.value.navigate(EvdeMexRoute.LiveStreamFullScreen(streamId))
    }
}
