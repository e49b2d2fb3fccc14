/*
 * Places the caption below the headline reference, 16dp in from each side and 14dp above the
 * parent bottom, filling the width between those edges and wrapping its height.
 */
package com.jalrovio.android.app.ui.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.jalrovio.android.app.data.HomeScreenBanner

internal class CaptionConstraints(
    private val banner: HomeScreenBanner,
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.run {
        // The gap depends on the headline kind. An image headline gets 8dp and a text one gets
        // 2dp. With neither it is 0dp, and an image URL outranks text.
        val captionPadding = if (banner.headline?.imageUrl != null) {
            8.dp
        } else if (banner.headline?.text != null) {
            2.dp
        } else {
            0.dp
        }
        top.linkTo(reference.bottom, captionPadding)
        start.linkTo(parent.start, 16.dp)
        end.linkTo(parent.end, 16.dp)
        bottom.linkTo(parent.bottom, 14.dp)
        width = Dimension.fillToConstraints
        height = Dimension.wrapContent
    }
}
