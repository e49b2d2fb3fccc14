/*
 * No-argument action that navigates to the stream media player route, resolving the Lazy navigator
 * only when invoked.
 */
package com.jalrovio.android.app.ui.screen

import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute

internal class OpenMediaPlayerAction(
    private val navigator: Lazy<AppNavigator>,
) : () -> Unit {
    override operator fun invoke() {
        navigator.value.navigate(StreamRoute.MediaPlayer)
    }
}
