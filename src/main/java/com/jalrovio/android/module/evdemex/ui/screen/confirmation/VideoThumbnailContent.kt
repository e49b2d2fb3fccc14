/*
 * Draws one still frame of a video as a cropped thumbnail that fills its box. A Coil request
 * decodes the frame from the uri with a video-frame decoder at an offset past the trim start. It
 * is sized by VideoSizeResolver only when a decorated or local video uri exists. It is then
 * transformed by VideoTransformationTransformation and painted asynchronously over a surface2
 * background.
 */
package com.jalrovio.android.module.evdemex.ui.screen.confirmation

import android.net.Uri

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil.compose.rememberAsyncImagePainter
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros

import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.data.VideoDetails
import com.jalrovio.android.module.evdemex.ui.utils.VideoSizeResolver
import com.jalrovio.android.module.evdemex.ui.utils.VideoTransformationTransformation

class VideoThumbnailContent(
    private val uri: Uri,
    private val details: VideoDetails
) {
    /**
     * Takes the BoxScope as a parameter and runs inside it with with(), so fillMaxSize is applied
     * within the caller's box.
     */
    @Suppress("ModifierNotUsedAtRoot")
    @Composable
    operator fun invoke(
        boxScope: BoxScope
    ): Unit = with(boxScope) {
        // trimStart is added as is to 100_000: null gives 100_000 and 2_000_000 gives 2_100_000.
        // remember keeps one decoder factory across recompositions.
        val context = LocalContext.current
        // Thumbnail frame is taken 100 ms after the trim start
        val imageRequest = ImageRequest.Builder(context)
            .data(uri)
            .decoderFactory(remember { VideoFrameDecoder.Factory() })
            .videoFrameMicros(
                (details.trimStart ?: 0L) + 100_000L
            )

        // Without either local or decorated uri no size is set, so Coil's default sizing applies.
        if (details.decoratedVideoUri != null || details.localVideoUri != null) {
            imageRequest.size(
                VideoSizeResolver(
                    details,
                    context
                )
            )
        }

        // The surface2 background fills the box wherever the painter draws nothing, such as before
        // the frame has loaded.
        Image(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = TSXETheme.colors.surface2
                ),
            painter = rememberAsyncImagePainter(
                model = imageRequest.transformations(
                    VideoTransformationTransformation(
                        details
                    )
                ).build()
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }
}
