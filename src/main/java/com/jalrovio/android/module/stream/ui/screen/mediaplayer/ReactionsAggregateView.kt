/*
 * Draws a rounded pill that summarizes reactions: every map key is concatenated into one text run,
 * followed by the total of all map values as a second text.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun ReactionsAggregateView(reactions: Map<String, Int>, modifier: Modifier = Modifier) {
    // Background is applied before padding, so the rounded fill spans the padded area and the 12/6
    // dp insets sit inside the pill.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .background(TSXETheme.colors.buttonSecondary, RoundedCornerShape(24.dp))
            .padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
    ) {
        // Keys are joined with no separator, in the map's iteration order; for example, a map of
        // "A" to 2 and "B" to 3 shows "AB".
        Text(
            text = reactions.keys.joinToString(separator = "") { it },
            style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight(600), letterSpacing = (-0.24).sp, lineHeight = 20.sp),
        )
        // With the same example, the count is 2 + 3 = 5; an empty map shows "0".
        val countText = reactions.values.sum().toString()
        Text(
            text = countText,
            // The resource id is only attached when there are reactions to count
            modifier = if (reactions.isNotEmpty()) Modifier.resourceId("Reaction Count") else Modifier,
            style = TSXETheme.typography.captionSemiBold,
        )
    }
}
