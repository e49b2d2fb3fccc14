/*
 * Draws the top of the details screen inside a lazy list item: a 600 dp hero media box with
 * rounded bottom corners, a gradient overlay, a back arrow, and the tag, title, subtitle and
 * action button stacked at its bottom. All text and media are read from
 * detailsState.value.product, and string resources fill in any missing field. Back navigation
 * resolves the lazily held Navigator only when tapped. The action button either calls
 * onUploadClick or sets soldOutVisible to true, depending on time slot availability and product
 * type.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.component.PrimaryButton
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.component.video.VideoPlayerView
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.ui.component.VideoPreviewView
import kotlin.Lazy
import com.jalrovio.android.module.common.R as CommonR

@Composable
internal fun LazyItemScope.DetailsHeaderItem(
    context: Context,
    detailsState: State<DetailsState>,
    navigatorLazy: Lazy<Navigator>,
    onUploadClick: () -> Unit,
    soldOutVisible: MutableState<Boolean>
) {
    // Hero header with rounded bottom corners
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomStart = 34.dp,
                    bottomEnd = 34.dp
                )
            )
            .clipToBounds()
    ) {
        // Media is chosen by priority: a hero image wins over a hero video, and with neither the
        // bundled placeholder clip is shown; a product carrying both URLs shows only the image.
        if (detailsState.value.product?.heroImageUrl != null) {
            AsyncImage(
                model = detailsState.value.product?.heroImageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(600.dp),
                contentScale = ContentScale.Crop
            )
        } else if (detailsState.value.product?.heroVideoUrl != null) {
            // An unparsable URL falls back to no video
            val heroVideoUri = detailsState.value.product?.heroVideoUrl?.let {
                // Any Throwable from parsing is caught so a bad URL yields a null uri handed to
                // VideoPlayerView instead of escaping composition.
                try {
                    Uri.parse(it)
                } catch (e: Throwable) {
                    null
                }
            }
            VideoPlayerView(
                uri = heroVideoUri,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(600.dp)
            )
        } else {
            // The placeholder is addressed by an android.resource URI built from the app's package
            // name and the raw resource id, so it resolves against this app's own resources.
            VideoPreviewView(
                uri = Uri.parse("android.resource://${context.packageName}/${R.raw.placeholder_display_video}"),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(600.dp)
            )
        }

        // Box children stack in declaration order, so this gradient, stretched with FillBounds
        // over the whole box, is drawn on top of whichever media was chosen.
        Image(
            painter = painterResource(id = R.drawable.evdemex_detail_page_gradient),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // The outer 42 dp padding pushes the arrow down from the top; size 48 dp followed by 12 dp
        // inner padding leaves a 24 dp icon inside a 48 dp touch area.
        Image(
            painter = painterResource(id = CommonR.drawable.ic_arrow_left),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 42.dp)
                .size(48.dp)
                .padding(12.dp)
                .align(Alignment.TopStart)
                .resourceId("Up")
                .clickable {
                    // Lazy.value is read only here, so the Navigator is obtained on the first tap
                    // rather than during composition.
                    navigatorLazy.value.navigateUp()
                },
        )
        // Anchored bottom-start over the media with 16 dp side margins, so the text and button
        // overlap the lower part of the hero.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            // Two pill backgrounds are layered: the focused button colour first, then 55% black
            // drawn over it, darkening it; padding applied after them pads inside the pill.
            Text(
                text = detailsState.value.product?.tag ?: stringResource(id = R.string.evdemex_tile_tag),
                style = TSXETheme.typography.captionSemiBold,
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .background(
                        TSXETheme.colors.buttonFocused,
                        RoundedCornerShape(24.dp)
                    )
                    .background(
                        Color.Black.copy(alpha = 0.55F),
                        RoundedCornerShape(24.dp)
                    )
                    .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
                    .resourceId("Tag")
            )
            Text(
                text = detailsState.value.product?.title ?: stringResource(id = R.string.evdemex_tile_title),
                style = TSXETheme.typography.title3,
                modifier = Modifier
                    .resourceId("Title")
            )
            Text(
                text = detailsState.value.product?.subtitle ?: stringResource(id = R.string.evdemex_details_subtitle),
                style = TSXETheme.typography.subtitleSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                ),
                modifier = Modifier
                    .padding(top = 2.dp)
                    .resourceId("Subtitle")
            )
            // Default products without free time slots are shown as sold out
            if (detailsState.value.timeSlotsAvailable ||
                detailsState.value.product?.evdeMexType != EvdeMexProduct.EvdeMexType.DEFAULT
            ) {
                // Shown when slots are available or the type is not DEFAULT; a null product also
                // reaches here, because null compared with DEFAULT is unequal.
                PrimaryButton(
                    text = detailsState.value.product?.uploadCTA
                        ?: stringResource(id = R.string.evdemex_details_cta),
                    onClick = onUploadClick,
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 12.dp),
                    painter = painterResource(id = R.drawable.ic_camera),
                )
            } else {
                // Tapping only sets soldOutVisible to true; the lambda is remembered per state
                // object so it keeps one identity across recompositions.
                SecondaryButton(
                    text = stringResource(id = R.string.evdemex_details_cta_sold_out),
                    onClick = remember(soldOutVisible) { { soldOutVisible.value = true } },
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 12.dp)
                )
            }
        }
    }
}
