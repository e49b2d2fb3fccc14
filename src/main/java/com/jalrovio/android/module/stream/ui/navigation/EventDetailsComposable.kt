/*
 * Reads the eventId argument from a back stack entry and shows the event details screen for that
 * id.
 */
package com.jalrovio.android.module.stream.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.jalrovio.android.module.stream.ui.screen.event.EventDetailsScreenView

public class EventDetailsComposable(
    private val backStackEntry: NavBackStackEntry
) : @Composable () -> Unit {
    @Composable
    public override fun invoke() {
        // Both assertions throw if the entry has no arguments or no eventId string.
        val eventId = this.backStackEntry.arguments!!.getString("eventId")!!
        EventDetailsScreenView(eventId)
    }
}
