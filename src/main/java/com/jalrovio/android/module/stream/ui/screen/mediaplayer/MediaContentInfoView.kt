/*
 * Shows a stream's title and subtitle as a full-width themed header strip, using default string
 * resources when no stream is given. One weighted column holds both texts, each tagged with
 * resourceId.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamMediaContent

@Composable
fun MediaContentInfoView(
    stream: StreamMediaContent?,
    position: Long?,
    shareTriggered: (StreamMediaContent) -> Unit,
    modifier: Modifier = Modifier
) {

    // Padding comes after background, so the surface colour spans the full width while content is
    // inset 16dp per side.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(TSXETheme.colors.surface0)
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        // Weight 1f makes the column take all row width left after padding.
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            // A null stream or null title shows the default player title.
            Text(
                text = stream?.title ?: stringResource(R.string.stream_player_default_title),
                modifier = Modifier.resourceId("Title"),
                style = TSXETheme.typography.title3,
            )

            // Falls back to a tile subtitle string; only colour is overridden on the copied style.
            Text(
                text = stream?.subtitle ?: stringResource(R.string.stream_tile_default_subtitle),
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .resourceId("Subtitle"),
                style = TSXETheme.typography.subtitleSemiBold.copy(
                    color = TSXETheme.colors.textIconSecondary
                )
            )
        }
    }


}

@Composable
@Preview
fun MediaContentInfoViewPreview() {
    TSXETheme {
    }
}
