/*
 * Draws the card shown when there is no stream to play: a 16:9 placeholder image above a themed
 * title, on a surface1 background with 34dp rounded corners. The caller's modifier is applied only
 * to the outer column, so size and placement come from the call site, while the children build
 * their own modifiers from scratch.
 */
package com.jalrovio.android.module.stream.ui.component.cardview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.R

@Composable
fun MediaCardEmptyView(modifier: Modifier = Modifier) {
  Column(
    modifier =
      modifier.background(
        TSXETheme.colors.surface1,
        RoundedCornerShape(34.dp),
      ),
    verticalArrangement = Arrangement.Top,
  ) {
    Column(verticalArrangement = Arrangement.Top) {
      // aspectRatio sets the height from the available width, so a 320dp-wide card gets a
      // 180dp-tall image. Crop fills that box. The clip rounds only the top corners to match the
      // card, because the background shape on the column does not clip its children. A null
      // contentDescription keeps the image out of accessibility.
      Image(
        painter = painterResource(id = R.drawable.stream_placeholder_empty),
        contentDescription = null,
        modifier =
          Modifier.resourceId("Live Stream Image")
            .aspectRatio(16f / 9f)
            .clip(
              RoundedCornerShape(
                topStart = 34.dp,
                topEnd = 34.dp,
              )
            ),
        contentScale = ContentScale.Crop,
      )

      // Padding is applied before resourceId. It leaves 16dp on the start, top and end sides and
      // 20dp below the title, which sets the gap to the card's bottom edge.
      Text(
        text = stringResource(id = R.string.stream_resume_streaming),
        modifier =
          Modifier.padding(
            start = 16.dp,
            top = 16.dp,
            end = 16.dp,
            bottom = 20.dp,
          )
            .resourceId("Title"),
        style = TSXETheme.typography.title3,
      )
    }
  }
}
