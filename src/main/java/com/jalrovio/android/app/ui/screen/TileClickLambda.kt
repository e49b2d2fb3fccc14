/*
 * Handles a tapped home-screen tile by switching on its exact contentType string. The tile is sent
 * to the EvdeMex route, event details or the events overview, the stream media player, or an
 * EvdeMex live stream. The modules and navigator arrive as Lazy, so each is resolved only when a
 * branch uses it. Any other contentType does nothing.
 */
package com.jalrovio.android.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope

import com.jalrovio.android.app.ui.navigation.AppNavigator
import com.jalrovio.android.app.ui.navigation.AppRoute
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.ui.extension.convertToVenueIdAndMixIndex
import com.jalrovio.android.module.stream.ui.navigation.StreamRoute

internal class TileClickLambda(
    private val scope: LazyItemScope,
    private val evdeMexModule: Lazy<EvdeMexModule>,
    private val navigator: Lazy<AppNavigator>,
    private val streamModule: Lazy<StreamModule>,
) : (HomeScreenTile) -> Unit {
    override operator fun invoke(tile: HomeScreenTile) {
        when (tile.contentType) {
            "EVDEMEX" -> {
                // Without a contentId the tile is ignored, so there is no tracking and no
                // navigation.
                val productId = tile.contentId ?: return
                evdeMexModule.value.moduleDelegate.trackCta(
                    EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_BE_FEATURED
                )
                // The product id is set on the module before navigating to the EvdeMex route.
                evdeMexModule.value.setProductId(productId)
                navigator.value.navigate(AppRoute.EvdeMex)
            }

            "EVENT" -> {
                tile.contentId?.let {
                    navigator.value.navigate(StreamRoute.EventDetails(it))
                } ?: run {
                    // With no contentId, only SECONDARY tiles open the events overview, and other
                    // tile types do nothing.
                    if (tile.type == HomeScreenTile.Type.SECONDARY) {
                        navigator.value.navigate(StreamRoute.EventsOverview)
                    }
                }
            }

            "AUDIO_PLAYER" ->{
                // If contentId converts to a pair, first goes to setVenueId and second to
                // setMixIndex; otherwise the stream module is left unchanged.
                tile.contentId?.convertToVenueIdAndMixIndex()?.let { pair ->
                    streamModule.value.setVenueId(pair.first)
                    streamModule.value.setMixIndex(pair.second)
                }
                // Navigation runs even when contentId is null or fails to convert.
                navigator.value.navigate(StreamRoute.MediaPlayer)
            }

            "EVDEMEX_LIVESTREAM" -> {
                // A null contentId skips both tracking and navigation.
                tile.contentId?.let {
                    evdeMexModule.value.moduleDelegate.trackCta(EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_LIVE_STREAM_FROM_HOME_SCREEN_TILE)
                    navigator.value.navigate(
                        EvdeMexRoute.LiveStream(it)
                    )
                }
            }
        }
    }
}
