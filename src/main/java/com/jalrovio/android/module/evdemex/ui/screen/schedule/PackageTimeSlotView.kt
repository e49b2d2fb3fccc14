/*
 * Draws one selectable package time slot as a rounded, bordered card, with the title and optional
 * description at the top start and a price bubble at the top end. The enabled, selected and
 * highlighted flags set one shared text color, the card's fill and border, whether taps reach
 * onSelect, and whether the text is struck through or the price becomes a sold-out label. The
 * caller owns the selection state; this view only reports taps and redraws from the flags it is
 * given.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

/**
 * isSelected and isHighlighted only pick colors, and index only feeds the suffix of each
 * resourceId tag.
 */
@Composable
fun PackageTimeSlotView(
    modifier: Modifier = Modifier,
    height: Dp,
    title: String = "",
    description: String? = null,
    price: String = "",
    isEnabled: Boolean = true,
    isSelected: Boolean = false,
    isHighlighted: Boolean = false,
    onSelect: () -> Unit,
    index: Int = 0
) {
    // Disabled wins over the other flags, so a disabled slot that is also selected gets the
    // disabled color; highlighted alone is enough for the primary color, for example isSelected
    // false and isHighlighted true picks textIconPrimary.
    val titleColor = when {
        !isEnabled -> {
            TSXETheme.colors.textIconDisabled
        }

        !isSelected && !isHighlighted -> {
            TSXETheme.colors.textIconSecondary
        }

        else -> {
            TSXETheme.colors.textIconPrimary
        }
    }
    // Because height follows defaultMinSize, a requested height under 50.dp, say 30.dp, is raised
    // to 50.dp; with isEnabled false the clickable ignores taps, so onSelect never fires.
    Box(
        modifier = modifier
            .background(TSXETheme.colors.surface1, RoundedCornerShape(6.dp))
            .fillMaxWidth()
            .defaultMinSize(minHeight = 50.dp)
            .height(height = height)
            .clickable(
                enabled = isEnabled,
                onClick = onSelect
            )
            .background(
                if (isSelected) {
                    TSXETheme.colors.buttonFocused
                } else {
                    TSXETheme.colors.buttonPressed
                },
                RoundedCornerShape(6.dp)
            )
            .border(
                1.dp,
                if (isSelected) {
                    TSXETheme.colors.primaryLight
                } else {
                    TSXETheme.colors.buttonFocused
                },
                RoundedCornerShape(6.dp)
            )
            .resourceId("Package Time Slot View-$index")
            .padding(start = 6.dp, top = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The Box's start and top padding applies here, so the title sits 6.dp plus its own 4.dp,
        // 10.dp in all, from the card edge, while the border stays on the outer edge.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(start = 4.dp, top = 4.dp)
                    .resourceId("Package Time Slot Name-$index"),
                style = TSXETheme.typography.captionSemiBold.copy(
                    color = titleColor,
                    textDecoration = if (isEnabled) null else TextDecoration.LineThrough
                )
            )
            // Only null drops the description; an empty string still lays out a Text.
            if (description != null) {
                Text(
                    text = description,
                    modifier = Modifier
                        .align(Alignment.Start)
                        .padding(start = 4.dp)
                        .resourceId("Package Time Slot Description-$index"),
                    style = TSXETheme.typography.captionRegular.copy(
                        color = titleColor,
                        textDecoration = if (isEnabled) null else TextDecoration.LineThrough
                    )
                )
            }

        }
        // The Box padding gives this bubble a 6.dp top inset but none at the end; the end gap
        // comes from the image's own padding.
        Box(
            modifier = Modifier.align(Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(R.drawable.package_timeslot_price_bubble),
                contentDescription = "",
                modifier = Modifier.padding(end = 6.dp)
            )
            // Disabled slots show the sold-out string in place of the price, and unlike the title
            // and description it is not struck through; the 16.dp end padding sets the text 10.dp
            // further in than the image.
            Text(
                text = if (isEnabled) {
                    price
                } else {
                    stringResource(R.string.evdemex_schedule_packages_time_slot_sold_out)
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp, end = 16.dp)
                    .resourceId("Package Time Slot Price-$index"),
                style = TSXETheme.typography.captionSemiBold.copy(
                    color = titleColor,
                    textAlign = TextAlign.Right,
                    lineHeight = 12.5.sp
                )
            )
        }
    }
}
