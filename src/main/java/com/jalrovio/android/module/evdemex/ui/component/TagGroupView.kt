/*
 * Renders a product's tag groups as a vertical list, each group showing an optional icon and title
 * above a wrapping set of tag chips. TagGroupsView walks the product's tagGroups in order and
 * hands each one to TagGroupView, which reads only the TagGroup it is given. Test tags set through
 * resourceId label each group, its icon and each chip.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.google.accompanist.flowlayout.FlowRow
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.TagGroup

@Composable
internal fun TagGroupsView(
    product: EvdeMexProduct,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // A null tagGroups list draws nothing and leaves an empty column; groups appear in list
        // order, 20dp apart.
        product.tagGroups?.forEach {
            TagGroupView(tagGroup = it)
        }
    }
}

@Composable
internal fun TagGroupView(tagGroup: TagGroup) {
    // When displayName is null, the string template produces the tag "Tag Group null".
    Column(
        modifier = Modifier.resourceId("Tag Group ${tagGroup.displayName}"),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.padding(bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is added only when iconUrl is non-null, so a group without one shows just
            // its title, with no 6dp gap before it.
            tagGroup.iconUrl?.let {
                AsyncImage(
                    model = tagGroup.iconUrl,
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .size(20.dp)
                        .resourceId("icon"),
                )
            }

            tagGroup.displayName?.let { displayName ->
                Text(
                    text = displayName,
                    style = TSXETheme.typography.captionSemiBold,
                )
            }
        }

        // FlowRow moves chips onto a new line when the width runs out, keeping 10dp between chips
        // and between lines.
        FlowRow(
            mainAxisSpacing = 10.dp,
            crossAxisSpacing = 10.dp,
        ) {
            tagGroup.tags.forEach {
                // This is a group-level value, so every chip in the group gets the same colour.
                val color = tagGroup.tagColor
                val modifier = if (color != null) {
                    // Color(Int) reads the value as packed ARGB, so alpha must sit in the top
                    // byte: 0xFF2196F3 is opaque, while 0x2196F3 has alpha 0 and is fully
                    // transparent.
                    Modifier.background(
                        Color(
                            color.toInt()
                        ), shape = RoundedCornerShape(4.dp)
                    )
                } else {
                    // Without a tagColor the chip has no background and shows only padded text.
                    Modifier
                }

                // Each chip's test tag is its own text.
                Box(
                    modifier = modifier.resourceId(it),
                ) {
                    Text(
                        it,
                        modifier = Modifier.padding(
                            horizontal = 8.dp,
                            vertical = 4.dp
                        ),
                        style = TSXETheme.typography.captionRegular,
                    )
                }
            }
        }
    }
}
