/*
 * Turns a home screen tile into a Compose card for two EvdeMex content types. homeScreenTile acts
 * as the gate: it checks the content type, contentId and the EvdeMexEnabled flag, then returns a
 * render lambda or null. Render calls that gate and draws nothing on null. Tile picks a card by
 * content type and then by tile type, and only the plain EVDEMEX cards use the repository's
 * products to set the sold-out state.
 */
package com.jalrovio.android.module.evdemex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.data.HomeScreenTile
import com.jalrovio.android.module.common.featureflag.FeatureFlagManager
import com.jalrovio.android.module.common.ui.component.HomeScreenTileProducer
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.featureflag.EvdeMexEnabled
import com.jalrovio.android.module.evdemex.ui.component.EvdeMexPrimaryCardView
import com.jalrovio.android.module.evdemex.ui.component.EvdeMexTertiaryCardView
import com.jalrovio.android.module.evdemex.ui.component.tiles.EvdeMexLiveStreamPrimaryCardView
import com.jalrovio.android.module.evdemex.ui.component.tiles.EvdeMexLiveStreamTertiaryCardView

/**
 * These are the only content types homeScreenTile accepts; any other value is rejected before the
 * flag is read.
 */
const val CONTENT_TYPE_EVDEMEX = "EVDEMEX"
const val CONTENT_TYPE_EVDEMEX_LIVESTREAM = "EVDEMEX_LIVESTREAM"

/**
 * The flag manager is read on every homeScreenTile call, and the repository's products flow is
 * collected whenever Tile composes.
 */
class EvdeMexHomeScreenTileProducer(
    val featureFlagManager: FeatureFlagManager,
    val repository: EvdeMexRepository
) : HomeScreenTileProducer {

    @Composable
    override fun Render(
        homeScreenTile: HomeScreenTile,
        ctaClicked: (HomeScreenTile) -> Unit,
        modifier: Modifier?
    ) {
        // Builds the lambda and invokes it at once with the caller's click handler and modifier,
        // so the same gating applies as for direct callers of homeScreenTile.
        homeScreenTile(homeScreenTile)?.let { it(ctaClicked, modifier) }
    }

    /**
     * Returns null unless the content type matches, contentId is set and EvdeMexEnabled is on. A
     * null modifier falls back to the default Modifier.
     */
    override fun homeScreenTile(homeScreenTile: HomeScreenTile): (@Composable ((HomeScreenTile) -> Unit, Modifier?) -> Unit)? {
        // Checked first, so tiles of other content types return before contentId or the feature
        // flag is read.
        if (homeScreenTile.contentType != CONTENT_TYPE_EVDEMEX &&
            homeScreenTile.contentType != CONTENT_TYPE_EVDEMEX_LIVESTREAM)
        {
            return null
        }

        // Only the null check matters here; Tile reads contentId again to match products.
        homeScreenTile.contentId ?: return null

        // The flag is read here, once per call; the returned lambda does not check it again.
        if (!featureFlagManager.currentFlags().featureFlagFactory.flag(EvdeMexEnabled::class).enabled) {
            return null
        }

        // The lambda captures this tile, and a null modifier becomes the empty Modifier so Tile
        // can chain testTag onto it.
        return { ctaClicked, modifier ->
            Tile(homeScreenTile, ctaClicked, modifier ?: Modifier)
        }
    }

    /**
     * Any tile type other than PRIMARY or TERTIARY draws nothing. Each card's click passes this
     * tile to ctaClicked, and a null cta falls back to the cta_default string.
     */
    @Composable
    private fun Tile(
        tile: HomeScreenTile,
        ctaClicked: (HomeScreenTile) -> Unit,
        modifier: Modifier = Modifier
    ) {
        // The list starts empty, so EVDEMEX cards show as sold out until the repository emits
        // products.
        val products by repository.products().collectAsState(initial = emptyList())

        // Tile is reached only through the lambda from homeScreenTile, so contentType here is
        // always one of the two constants.
        when (tile.contentType) {
            // Live stream cards take no sold-out state, so products is collected but not used on
            // this path.
            CONTENT_TYPE_EVDEMEX_LIVESTREAM -> {
                when (tile.type) {
                    HomeScreenTile.Type.PRIMARY -> {
                        // The primary card also takes a strapline, which the tertiary card does
                        // not.
                        EvdeMexLiveStreamPrimaryCardView(
                            { ctaClicked(tile) },
                            modifier = modifier.testTag("Pixel Star Live Stream Card"),
                            strapline = tile.strapline,
                            title = tile.title,
                            logoImage = tile.tag,
                            subtitle = tile.subtitle,
                            cta = tile.cta ?: stringResource(R.string.cta_default),
                            imageUrl = tile.imageUrl,
                            videoUrl = tile.videoUrl
                        )
                    }

                    HomeScreenTile.Type.TERTIARY -> {
                        EvdeMexLiveStreamTertiaryCardView(
                            { ctaClicked(tile) },
                            modifier = modifier.testTag("Pixel Star Live Stream Card"),
                            title = tile.title,
                            subtitle = tile.subtitle,
                            logoImage = tile.tag,
                            imageUrl = tile.imageUrl,
                            videoUrl = tile.videoUrl,
                            cta = tile.cta ?: stringResource(R.string.cta_default)
                        )
                    }

                    else -> Unit
                }
            }

            CONTENT_TYPE_EVDEMEX -> {
                when (tile.type) {
                    HomeScreenTile.Type.PRIMARY -> {
                        // The card is sold out when no emitted product's id equals contentId. For
                        // example, products A and B with contentId C give isSoldOut true, and the
                        // value updates as the flow emits.
                        EvdeMexPrimaryCardView(
                            { ctaClicked(tile) },
                            modifier = modifier.testTag("Pixel Star Card"),
                            isSoldOut = products.find { it.id == tile.contentId } == null,
                            strapline = tile.strapline,
                            title = tile.title,
                            logoImage = tile.tag,
                            subtitle = tile.subtitle,
                            cta = tile.cta ?: stringResource(R.string.cta_default),
                            imageUrl = tile.imageUrl,
                            videoUrl = tile
                                .videoUrl
                        )
                    }

                    // This uses the same sold-out test as PRIMARY, but this card takes no
                    // strapline.
                    HomeScreenTile.Type.TERTIARY -> {
                        EvdeMexTertiaryCardView(
                            { ctaClicked(tile) },
                            modifier = modifier.testTag("Pixel Star Card"),
                            isSoldOut = products.find { it.id == tile.contentId } == null,
                            title = tile.title,
                            subtitle = tile.subtitle,
                            logoImage = tile.tag,
                            imageUrl = tile.imageUrl,
                            videoUrl = tile.videoUrl,
                            cta = tile.cta ?: stringResource(R.string.cta_default)
                        )
                    }

                    else -> Unit
                }
            }
        }
    }
}
