/*
 * Navigates to a live stream each time a received event list contains that stream's id, and
 * ignores the emission otherwise.
 */
package com.jalrovio.android.module.evdemex.ui.navigation

import androidx.navigation.NavOptionsBuilder
import com.jalrovio.android.module.evdemex.data.LiveStreamEvent
import kotlinx.coroutines.flow.FlowCollector

class LiveStreamIdCollector(
    private val streamId: String,
    private val navigator: EvdeMexNavigator,
    private val navOptions: ((NavOptionsBuilder) -> Unit)?
) : FlowCollector<List<LiveStreamEvent>> {
    override suspend fun emit(value: List<LiveStreamEvent>) {
        // Ids must match exactly, so an empty list or no matching id causes no navigation.
        if (value.map { it.id }.contains(streamId)) {
            navigator.navigate(EvdeMexRoute.LiveStream(streamId), navOptions)
        }
    }
}
