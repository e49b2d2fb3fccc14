/*
 * Renders a tile offering another product's air-time target: a caption title, a divider, an
 * optional image beside a title and headline, and a call-to-action button. All text and the image
 * come from the product's airTimeDetails.productTargetDetails, and the button passes taps straight
 * to the ctaSelected callback with no arguments. The upper section uses a ConstraintLayout so two
 * 1dp side strips stretch to the content's height. The bottom button box draws a border with only
 * its lower corners rounded, closing the card's sides and bottom.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.TertiaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

@Composable
fun OtherProductTileContentView(product: EvdeMexProduct?, ctaSelected: () -> Unit) {
    // The top corners are square and the bottom ones are rounded by 12dp. This one shape is shared
    // by the column backgrounds and the button box border, so the rounded bottoms line up.
    val cornerShape =
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 12.dp, bottomEnd = 12.dp)
    // The composable returns before emitting any layout, leaving the tile empty, when product,
    // airTimeDetails or productTargetDetails is null. Past this line product is smart-cast to
    // non-null, which is why product.id is read directly below.
    val productTargetDetails = product?.airTimeDetails?.productTargetDetails ?: return

    // Two backgrounds are layered with the same shape: buttonSecondary first, then a grey with
    // alpha 0x1A (about 10% opacity) tinted over it.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 10.dp)
            .background(TSXETheme.colors.buttonSecondary, cornerShape)
            .background(Color(0x1A878787), cornerShape)
            .resourceId("Other Product Tile Content - ${product.id}"),
        verticalArrangement = Arrangement.Top,
    ) {
        // A ConstraintLayout lets the side strips take their height from the content column rather
        // than from a fixed value.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize(),
        ) {
            val (contentRef, leftBorderRef, rightBorderRef) = createRefs()

            // The column matches the parent's width and wraps its children's height. Its 1dp
            // horizontal padding keeps the content clear of the 1dp strips drawn along each edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = 1.dp)
                    .constrainAs(contentRef) {
                        top.linkTo(parent.top)
                        width = Dimension.matchParent
                        height = Dimension.wrapContent
                    },
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 10.dp),
                    text = stringResource(id = R.string.evdemex_checkout_air_time_other_product_tile_title),
                    style = TSXETheme.typography.captionSemiBold.copy(
                        color = TSXETheme.colors.textIconSecondary,
                    ),
                )
                // A 1dp horizontal divider in the border colour separates the caption from the
                // details. Its own 1dp inset keeps it between the side strips.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 1.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(TSXETheme.colors.buttonSecondary),
                )
                Row(modifier = Modifier.padding(16.dp)) {
                    // The image appears only when imageUrl is non-null. Without it, the text
                    // column starts at the row's edge, still with its 16dp start padding. The
                    // border is applied before the clip, and both use the same 8dp rounded shape.
                    productTargetDetails.imageUrl?.let {
                        AsyncImage(
                            model = it,
                            modifier = Modifier
                                .size(68.dp)
                                .border(
                                    width = 1.dp,
                                    color = TSXETheme.colors.buttonSecondary,
                                    shape = RoundedCornerShape(8.dp),
                                )
                                .clip(RoundedCornerShape(8.dp)),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // The text column is centred vertically against the 68dp image when the image
                    // is present.
                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        // A null title or headline renders as an empty string, so each Text and
                        // its resourceId tag stay in the tree.
                        Text(
                            modifier = Modifier
                                .padding(bottom = 4.dp)
                                .resourceId("Other Product Tile Theme Name"),
                            text = productTargetDetails.title ?: "",
                            style = TSXETheme.typography.button,
                        )
                        Text(
                            modifier = Modifier
                                .resourceId("Other Product Tile Headline"),
                            text = productTargetDetails.headline ?: "",
                            style = TSXETheme.typography.captionRegular,
                        )
                    }
                }
            }
            // The left strip is pinned to the parent's start and spans from contentRef's top to
            // its bottom. With fillToConstraints its height equals that span, so content 120dp
            // tall gives a 1dp × 120dp strip.
            Box(
                modifier = Modifier
                    .background(TSXETheme.colors.buttonSecondary)
                    .constrainAs(leftBorderRef) {
                        start.linkTo(parent.start)
                        top.linkTo(contentRef.top)
                        bottom.linkTo(contentRef.bottom)
                        width = Dimension.value(1.dp)
                        height = Dimension.fillToConstraints
                    },
            )
            // The right strip mirrors the left one on the parent's end edge.
            Box(
                modifier = Modifier
                    .background(TSXETheme.colors.buttonSecondary)
                    .constrainAs(rightBorderRef) {
                        end.linkTo(parent.end)
                        top.linkTo(contentRef.top)
                        bottom.linkTo(contentRef.bottom)
                        width = Dimension.value(1.dp)
                        height = Dimension.fillToConstraints
                    },
            )
        }
        // This border uses cornerShape, so the button area's rounded bottom continues the side
        // lines drawn by the strips above.
        Box(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = TSXETheme.colors.buttonSecondary,
                    shape = cornerShape,
                ),
        ) {
            // The default label is substituted into the CTA format string when productName is
            // null.
            val defaultCta = stringResource(R.string.evdemex_checkout_air_time_other_product_tile_cta_default)
            // The testTag embeds product.id, so each tile's button gets its own tag.
            TertiaryButton(
                onClick = ctaSelected,
                text = stringResource(
                    R.string.evdemex_checkout_air_time_other_product_tile_cta,
                    productTargetDetails.productName ?: defaultCta,
                ),
                testTag = "Switch to ${product.id}",
                size = ButtonSize.SMALL,
            )
        }
    }
}
