/*
 * Shows stream events as a secondary card: events collected from the injected repository become
 * card entries, optionally cut to the first maxItems, and are passed to SecondaryCardView. Tapping
 * an entry opens that event's details through the injected navigator, while the card's own button
 * calls ctaClicked.
 */
package com.jalrovio.android.module.stream.ui.component.cardview.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import org.koin.androidx.compose.inject
import org.threeten.bp.format.DateTimeFormatter
import com.jalrovio.android.module.common.data.MediaAsset
import com.jalrovio.android.module.common.ui.component.SecondaryCardView
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.stream.KOIN_QUALIFIER
import com.jalrovio.android.module.stream.data.StreamEvent
import com.jalrovio.android.module.stream.data.StreamRepository
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute

@Composable
fun EventSecondaryCardView(
    ctaClicked: () -> Unit,
    modifier: Modifier = Modifier,
    ctaText: String? = null,
    caption: String? = null,
    maxItems: Int? = null,
) {
    val streamRepository: StreamRepository by inject(qualifier = KOIN_QUALIFIER)
    // Until the flow first emits, the list is empty, so the card first renders with no entries.
    val events: State<List<StreamEvent>> = streamRepository.events(true, true, false).collectAsState(initial = emptyList())
    val navigator: Navigator by inject(qualifier = KOIN_QUALIFIER)
    // The entries are remembered across recompositions and are written only by the effect below,
    // so they lag one frame behind a new event list.
    val entries: MutableState<List<SecondaryCardView.Entry>> = remember { mutableStateOf(emptyList()) }
    // Rebuild the card entries whenever the events or the item limit change
    LaunchedEffect(events.value, maxItems) {
        // Copying maxItems to a local lets it smart-cast to Int; for example, 3 with five events
        // keeps the first three, and null keeps all.
        val max = maxItems
        val maxEvents = if (max != null) {
            events.value.take(n = max)
        } else {
            events.value
        }
        // A media asset sets imageUrl or videoUrl by its type, and any other type leaves both
        // null. A missing startTime leaves the caption null; otherwise the default-locale pattern
        // gives text like "Mar 05 • 3:07 PM".
        entries.value = maxEvents.map { item ->
            SecondaryCardView.Entry(
                id = item.id,
                title = item.title,
                subtitle = item.subtitle,
                imageUrl = item.secondaryTileMediaAsset?.takeIf { it.type == MediaAsset.Type.IMAGE }?.url,
                videoUrl = item.secondaryTileMediaAsset?.takeIf { it.type == MediaAsset.Type.VIDEO }?.url,
                caption = item.startTime?.format(DateTimeFormatter.ofPattern("MMM dd • h:mm a"))
            )
        }
    }
    SecondaryCardView(
        entries = entries.value,
        ctaClicked = ctaClicked,
        entryCtaClicked = { navigator.navigate(route = StreamRoute.EventDetails(eventId = it.id)) },
        modifier = modifier,
        ctaText = ctaText,
        title = caption,
    )
}
