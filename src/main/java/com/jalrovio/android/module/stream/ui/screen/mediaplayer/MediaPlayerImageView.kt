/*
 * Renders a 317dp-tall artwork panel for a stream: a circular image, or a placeholder drawable
 * when streamMediaContent is null, framed by a bordered circle over a waveform visualizer on a
 * radial gradient. When the image loads, loadAverageColor is launched on the main dispatcher with
 * the load result and the shared dominantColor state. The gradient reads that state as its center
 * color, so the backdrop recomposes with a new tint once the image has arrived.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.stream.R
import com.jalrovio.android.module.stream.data.StreamMediaContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun MediaPlayerImageView(
    waveForm: ByteArray,
    streamMediaContent: StreamMediaContent?,
    modifier: Modifier = Modifier
) {
    // Remembered so the color survives recomposition; it starts Transparent, which makes the
    // gradient invisible until an image load updates it.
    val dominantColor = remember { mutableStateOf(Color.Transparent) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(317.dp)
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        dominantColor.value, Color.Transparent
                    )
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first so the circle drawn after it covers its middle; sizes of 237 to 269dp
        // against the 205dp circle leave a visible band of 16 to 32dp on each side.
        FrequencyVisualizerView(
            waveForm = waveForm,
            minSize = 237.dp,
            maxSize = 269.dp,
            modifier = Modifier.align(Alignment.Center)
        )
        // A 205dp disc around the 180dp image leaves a 12.5dp ring of buttonSecondary color.
        Box(
            modifier = Modifier
                .size(205.dp)
                .background(TSXETheme.colors.buttonSecondary, shape = CircleShape)
                .border(1.dp, TSXETheme.colors.textIconOnMedia.copy(alpha = 0.8f), CircleShape)
                .align(Alignment.Center),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = streamMediaContent?.imageUrl ?: R.drawable.stream_image_placeholder,
                contentDescription = null,
                modifier =
                Modifier
                    .resourceId("Live Stream Image")
                    .size(180.dp)
                    .align(Alignment.Center)
                    .clip(CircleShape),
                onSuccess = {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Whatever this stores in dominantColor becomes the gradient's center
                        // color on the next recomposition.
                        loadAverageColor(
                            it,
                            dominantColor
                        )
                    }
                },
                contentScale = ContentScale.Crop
            )
        }
    }
}
