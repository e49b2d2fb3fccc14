package com.jalrovio.android.module.evdemex.ui.screen.livestream

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.jalrovio.android.module.evdemex.data.Upsell

/**
 * Upsell items builder for LazyListScope.
 *
 * Creates lazy list items for the upsells of the live stream state.
 */
class UpsellItemsBuilder(
    private val liveStreamState: State<LiveStreamState>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A missing live stream or missing upsell list gives zero items rather than failing.
        val upsells = liveStreamState.value.liveStream?.upsells ?: emptyList()

        // With no key and a null content type for every upsell, items are told apart only by
        // position.
        scope.items(
            count = upsells.size,
            key = null,
            contentType = IndexedNullableItemAccessor({ _: Upsell -> null }, upsells),
            itemContent = UpsellItemContent(upsells)
        )
    }
}
