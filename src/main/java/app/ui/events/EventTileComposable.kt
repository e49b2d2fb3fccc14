/*
 * Passes an event, its click handler and the accent and selected flags straight to EventTile, and
 * adds no state or logic of its own.
 */
package app.ui.events

import androidx.compose.runtime.Composable
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.ui.screen.event.EventTile

@Composable
fun EventTileComposable(
    event: StreamEvent,
    onClick: () -> Unit,
    accent: Boolean,
    selected: Boolean,
) {
    EventTile(
        event,
        onClick,
        accent,
        selected,
    )
}
