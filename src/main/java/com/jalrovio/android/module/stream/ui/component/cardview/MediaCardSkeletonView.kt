/*
 * Draws a loading placeholder with the same outer shape as the media card: a surface1 column with
 * 34dp rounded corners holding surface2 blocks stacked top to bottom. The blocks stand in for a
 * 16:9 image, a short pill, two full-width lines and a rounded full-width bar. They carry no data
 * or state, so the skeleton only mirrors the layout. Only the outer column is tagged through
 * resourceId.
 */
package com.jalrovio.android.module.stream.ui.component.cardview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun MediaCardSkeletonView(modifier: Modifier = Modifier) {
  Column(
    modifier =
      modifier
        .background(
          TSXETheme.colors.surface1,
          RoundedCornerShape(34.dp),
        )
        .resourceId("Listen Live Card Loading"),
    verticalArrangement = Arrangement.Top,
  ) {
    // clip comes before background, so the surface2 fill is cut to the rounded top corners. If the
    // order were reversed, the fill would paint square corners past the card's outline.
    Box(
      modifier =
        Modifier.aspectRatio(16f / 9f)
          .clip(
            RoundedCornerShape(
              topStart = 34.dp,
              topEnd = 34.dp,
            )
          )
          .background(TSXETheme.colors.surface2)
    )

    // Padding sits outside the size, so the pill takes 90x24dp plus 16dp on every side. A 24dp
    // radius on a 24dp height gives fully rounded ends.
    Box(
      modifier =
        Modifier.padding(16.dp)
          .height(24.dp)
          .width(90.dp)
          .background(TSXETheme.colors.surface2, RoundedCornerShape(24.dp))
    )

    // This block has no top padding, so it sits directly below the pill's 16dp bottom padding.
    // Because fillMaxWidth comes after the padding, its width is the column width minus 32dp.
    Box(
      modifier =
        Modifier.padding(start = 16.dp, end = 16.dp)
          .height(16.dp)
          .fillMaxWidth()
          .background(TSXETheme.colors.surface2)
    )

    Box(
      modifier =
        Modifier.padding(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
          )
          .height(16.dp)
          .fillMaxWidth()
          .background(TSXETheme.colors.surface2)
    )

    // A 100dp radius is more than half the 40dp height, so RoundedCornerShape clamps it and the
    // bar draws as a full pill.
    Box(
      modifier =
        Modifier.padding(16.dp)
          .height(40.dp)
          .fillMaxWidth()
          .background(TSXETheme.colors.surface2, RoundedCornerShape(100.dp))
    )
  }
}
