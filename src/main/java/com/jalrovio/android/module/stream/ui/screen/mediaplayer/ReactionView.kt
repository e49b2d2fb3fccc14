/*
 * Shows one reaction string as bold 22 sp text with a 28 sp line height and slight letter spacing.
 * The caller's modifier passes straight through for placement.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ReactionView(reaction: String, modifier: Modifier = Modifier) {
  Text(
    modifier = modifier,
    text = reaction,
    style = TextStyle(
      fontSize = 22.sp,
      fontWeight = FontWeight(700),
      letterSpacing = 0.35.sp,
      lineHeight = 28.sp,
    )
  )
}
