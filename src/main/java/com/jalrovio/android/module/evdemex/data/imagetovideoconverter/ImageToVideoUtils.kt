/*
 * Picks a video size that the given encoder supports. It starts from a preferred size and falls
 * back to a fixed list of common resolutions.
 */
package com.jalrovio.android.module.evdemex.data.imagetovideoconverter

import android.media.MediaCodec
import android.util.Size
import kotlin.math.abs

object ImageToVideoUtils {

    fun getBestSupportedResolution(
        mediaCodec: MediaCodec,
        mime: String,
        preferredResolution: Size,
    ): Size {
        if (
            mediaCodec.codecInfo.getCapabilitiesForType(
                mime
            ).videoCapabilities.isSizeSupported(
                preferredResolution.width, preferredResolution.height
            )
        ) {
            return preferredResolution
        }
        // Sorts by preferred area minus candidate area, ascending, so larger candidates come
        // first. For a 1000x1000 preference, 1920x1080 scores -1073600 and precedes 1280x720 at
        // 78400.
        val candidates = arrayListOf(
            Size(176, 144),
            Size(320, 240),
            Size(320, 180),
            Size(640, 360),
            Size(720, 480),
            Size(1280, 720),
            Size(1920, 1080),
        ).sortedWith(
            compareBy(
                {
                    (preferredResolution.width * preferredResolution.height) - (it.width * it.height)
                },
                {
                    // The second key compares the candidate's short-to-long side ratio with the
                    // preferred width/height ratio. It only orders candidates whose areas are
                    // equal.
                    val source = if (
                        it.width < it.height
                    ) {
                        it.width.toFloat() / it.height
                    } else {
                        it.height.toFloat() / it.width
                    }
                    val target = preferredResolution.width.toFloat() / preferredResolution.height
                    abs(target - source)
                }
            )
        )

        candidates.forEach { candidate ->
            if (
                mediaCodec.codecInfo.getCapabilitiesForType(
                    mime
                ).videoCapabilities.isSizeSupported(
                    candidate.width, candidate.height
                )
            ) {
                return candidate
            }
        }
        // Reached when no candidate is supported; error throws IllegalStateException.
        error("Couldn't find supported resolution")
    }
}
