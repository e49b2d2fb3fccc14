/*
 * Draws a wave form as a closed ring of line segments whose distance from the center grows with
 * each sample's value. The samples are masked to 0..127 and resampled to barCount values, then the
 * Canvas maps each value onto a radius between half of minSize and half of maxSize. An empty wave
 * form draws a plain circle at the minimum radius instead.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin

@Composable
fun FrequencyVisualizerView(
    waveForm: ByteArray,
    minSize: Dp,
    maxSize: Dp,
    modifier: Modifier = Modifier,
    barCount: Int = 142,
    color: Color = TSXETheme.colors.textIconOnMedia.copy(alpha = 0.8f),
) {
    val density = LocalDensity.current
    val minSizePx = with(density) { minSize.toPx() }
    val maxSizePx = with(density) { maxSize.toPx() }
    val strokeWidth = with(density) { 1.dp.toPx() }
    // Radii are half the given sizes, so minSize and maxSize act as diameters of the ring.
    val minRadius = minSizePx / 2
    val maxRadius = maxSizePx / 2
    // Masking keeps the low seven bits, so every value lies in 0..127, and a byte of -1 becomes
    // 127.
    val bytes = waveForm.map { it.toInt() and 0x7F }
    // Resample the wave form to barCount values: downsample by taking each chunk's maximum,
    // or upsample by repeating samples.
    val maxBars = when {
        waveForm.isEmpty() -> emptyList()
        waveForm.size >= barCount -> {
            // Integer chunk size, so 300 samples and 142 bars give 2.
            val iterations = floor(waveForm.size.toFloat() / barCount).roundToInt()
            // The first barCount - 1 bars take chunks of that size, which with 300 samples covers
            // indices 0..281.
            val sublist = bytes.subList(0, (barCount - 1) * iterations)
            val primaryBars = sublist.chunked(iterations).map { it.maxOrNull() ?: 0 }
            // The last bar takes the maximum of all remaining samples, here 282..299, so no
            // trailing sample is dropped.
            val lastBar = bytes.subList((barCount - 1) * iterations, waveForm.size).maxOrNull() ?: 0
            primaryBars + lastBar
        }
        else -> {
            // Spread the samples evenly across the bars so the index stays in range. For example,
            // 50 samples and 142 bars give a highest index of 141 * 50 / 142 = 49.
            (0..<barCount).map {
                val index = it * waveForm.size / barCount
                bytes[index]
            }
        }
    }
    Canvas(modifier = modifier) {
        when {
            maxBars.isEmpty() -> {
                drawCircle(
                    color = color,
                    radius = minRadius,
                    style = Stroke(width = strokeWidth),
                )
            }
            else -> {
                // Draw a closed radial outline around the center, one segment per bar.
                val centerX = size.width / 2
                val centerY = size.height / 2
                // The 128 steps match the 0..127 range, so the largest value, 127, lands just
                // inside maxRadius.
                val lengthInterval = (maxRadius - minRadius) / 128
                val angleInterval = 360.0 / maxBars.size
                // Appending the first value closes the ring, and index 0 is skipped because each
                // segment joins the previous value to the current one.
                for ((index, value) in (maxBars + maxBars.first()).withIndex()) {
                    if (index != 0) {
                        val previous = maxBars[index - 1]
                        val startLength = abs(previous) * lengthInterval + minRadius
                        val endLength = abs(value) * lengthInterval + minRadius
                        // With 142 bars, each segment spans about 2.54 degrees.
                        val startAngle = Math.toRadians(index * angleInterval)
                        val endAngle = Math.toRadians(index * angleInterval + angleInterval)
                        drawLine(
                            color = color,
                            start = Offset(
                                x = startLength * cos(startAngle).toFloat() + centerX,
                                y = (startLength * sin(startAngle) + centerY).toFloat(),
                            ),
                            end = Offset(
                                x = (endLength * cos(endAngle) + centerX).toFloat(),
                                y = (endLength * sin(endAngle) + centerY).toFloat(),
                            ),
                            strokeWidth = strokeWidth,
                        )
                    }
                }
            }
        }
    }
}
