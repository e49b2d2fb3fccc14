/*
 * Renders a product offer as a tappable banner that can reveal an HTML tooltip below its top edge.
 * An outer ConstraintLayout holds the banner and the optional tooltip column. The banner is an
 * inner ConstraintLayout that layers an optional cropped background image, a headline (an image
 * URL wins over text) and an info icon. A remembered boolean, flipped by tapping the banner,
 * controls the tooltip, and tapping is enabled only when the offer has a non-blank tooltip.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.common.ui.utilities.annotatedStringFromHtml
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.ProductOffer

// Triangle pointing up, drawn above the tooltip box
private val bubbleShape = GenericShape { size, _ ->
    moveTo(x = 0f, y = size.height)
    // The path runs from bottom-left to top-centre to bottom-right, so the apex points up; in the
    // 14 by 8 dp box below, the apex sits at x = 7 dp, y = 0.
    lineTo(x = size.width / 2f, y = 0f)
    lineTo(x = size.width, y = size.height)
}

/**
 * Offer banner in product details screen
 * - See [bubbleShape] to see how the arrow/triangle is drawn
 */
@Composable
internal fun OfferBanner(offer: ProductOffer, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Held with remember, so it survives recomposition but resets when this composable leaves
    // composition.
    var showInfo by remember { mutableStateOf(false) }
    // A null, empty or whitespace-only tooltip gives false, which hides the icon, disables the
    // click and keeps the tooltip from ever showing.
    val hasInfo = offer.tooltip != null && offer.tooltip.isNotBlank()

    ConstraintLayout(modifier) {
        val (banner, tooltip) = createRefs()
        ConstraintLayout(
            Modifier
                .constrainAs(banner, BannerTopConstraintLambda)
                .fillMaxWidth()
                .clickable(
                    enabled = hasInfo,
                    onClick = {
                        showInfo = !showInfo
                    },
                )
                .background(TSXETheme.colors.surface3)
                .clip(RoundedCornerShape(12.dp))
                .resourceId("Banner"),
        ) {
            // Refs are created for all three children even though the background and icon are
            // composed only conditionally; an unused ref simply constrains nothing.
            val (headline, info, backgroundImageRef) = createRefs()

            // Composed before the headline and icon so those draw on top of the cropped image.
            if (offer.backgroundImageUrl != null) {
                AsyncImage(
                    model = offer.backgroundImageUrl,
                    contentDescription = null,
                    modifier = Modifier.constrainAs(backgroundImageRef, FillParentConstraintLambda),
                    contentScale = ContentScale.Crop,
                )
            }

            // Headline text or image
            offer.headline?.imageUrl?.also {
                // Because also returns its receiver, the elvis branch runs only when there is no
                // headline image URL; with both an image URL and text, only the image shows, at a
                // fixed 38 dp height, while text wraps its content.
                AsyncImage(
                    model = it,
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(headline, HeadlineConstraintLambda)
                        .resourceId("headline"),
                    contentScale = ContentScale.Fit,
                )
            } ?: offer.headline?.text?.also {
                Text(text = it,
                    modifier = Modifier
                        .constrainAs(headline, SubtitleConstraintLambda)
                        .resourceId("headline"),
                    style = TSXETheme.typography.subtitleSemiBold,
                    textAlign = TextAlign.Center)
            }

            // Info icon
            if (hasInfo) {
                // The icon has no click handler of its own; a tap anywhere on the banner toggles
                // the tooltip.
                Image(
                    painter = painterResource(R.drawable.ic_info),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(info, InfoIconConstraintLambda)
                        .resourceId("Close"),
                )
            }
        }

        // Tooltip
        if (hasInfo && showInfo) {
            Column(
                modifier = Modifier.constrainAs(tooltip) {
                    // Anchored to the banner's top edge, not its bottom, so a banner taller than
                    // 32 dp is partly covered; declaring it after the banner keeps it drawn on
                    // top.
                    top.linkTo(banner.top, margin = 32.dp)
                    width = Dimension.matchParent
                    height = Dimension.wrapContent
                },
                verticalArrangement = Arrangement.Top,
            ) {
                // End alignment with 10 dp padding puts the arrow centre 17 dp from the right,
                // close to the icon centre at 6 + 8 = 14 dp.
                Box(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = 10.dp)
                        .size(14.dp, 8.dp)
                        .background(TSXETheme.colors.surface2, bubbleShape),
                )
                Box(
                    modifier = Modifier
                        .background(TSXETheme.colors.surface2, shape = RoundedCornerShape(8.dp))
                        .padding(start = 10.dp, top = 14.dp, end = 10.dp, bottom = 12.dp),
                    ) {
                    // The non-null assertion relies on hasInfo in the enclosing condition having
                    // already ruled out null.
                    val annotatedTooltip = annotatedStringFromHtml(offer.tooltip!!)
                    // Each tap passes the tapped character offset, the annotated string and the
                    // context to openChromeTab.
                    ClickableText(text = annotatedTooltip,
                        modifier = Modifier.resourceId("tooltip text"),
                        style = TSXETheme.typography.captionRegular,
                        onClick = { offset -> openChromeTab(context, offset, annotatedTooltip) }
                    )
                }
            }
        }
    }
}
