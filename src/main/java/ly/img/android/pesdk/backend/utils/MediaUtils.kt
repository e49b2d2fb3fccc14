/*
 * Picks and configures platform MediaCodec instances for video decoding, video encoding and AAC
 * audio encoding. The video search walks the codec list for a named codec and falls back to the
 * platform's type-based factory. Encoder setup retries in a loop: each codec that throws is added
 * to an exclusion list shared with the search, until one configures or none remain. The chosen
 * encoder's output size is then fitted to its alignment and size limits, keeping the aspect ratio
 * closest to the request. For audio, a mixed-radix counter steps through combinations of the input
 * format's values and fixed fallbacks, trying each until configure succeeds.
 */
package ly.img.android.pesdk.backend.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.VideoCapabilities
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log

import java.io.IOException

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.reflect.KClass

import ly.img.android.pesdk.backend.decoder.VideoSource.FormatInfo
import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.PointerValue

object MediaUtils {
  /**
   * Marker stored as encoder name when the encoder is created by mime type instead of by codec name.
   */
  const val MIME_TYPE_ENCODER = "[MIME_TYPE_ENCODER]"

  object Video {
    class VideoEncoderInfo(
      val codec: MediaCodec,
      val format: MediaFormat,
      val rotation: Int = 0
    ) {
      /**
       * Width and height are read from the format this object was built with, so they are the
       * fitted size chosen for the codec, not the size first requested.
       */
      val width: Int = format.getInteger(MediaFormat.KEY_WIDTH)
      val height: Int = format.getInteger(MediaFormat.KEY_HEIGHT)
      /**
       * configureVideoEncoder compares this to pick between the plain and rotated encoders.
       */
      val pixelCount: Int = (width * height)
      val isRotated: Boolean = (rotation != 0)
    }

    /**
     * Returns the name of a decoder that supports the size and frame rate (also rotated),
     * otherwise the first decoder whose maximum size is large enough, otherwise null.
     */
    fun findVideoDecoderCodec(
      mimeType: String,
      requiredWidth: Int,
      requiredHeight: Int,
      frameRate: Double,
      excludedCodecs: List<String>? = null,
    ): String? {
      // approximateCodecName keeps the first decoder whose maximum size is large enough, used only
      // when no decoder fully supports size and rate.
      val codecCount: Int = MediaCodecListCompat.getCodecCount()
      var approximateCodecName: String? = null

      for (i in 0 until codecCount) {
        val codecInfo = MediaCodecListCompat.get(i)

        if (codecInfo.isEncoder) continue
        // A null exclusion list excludes nothing, because the safe call yields null and null is
        // not equal to true.
        if (excludedCodecs?.contains(codecInfo.name) == true) continue

        val types = codecInfo.supportedTypes

        for (typeName in types) {
          if (!typeName.equals(mimeType, true)) continue

          val videoCapabilities: VideoCapabilities = codecInfo.getCapabilitiesForType(mimeType).videoCapabilities
          // Both orientations are checked, so a 1080x1920 request is accepted by a decoder that
          // only lists 1920x1080.
          if (videoCapabilities.areSizeAndRateSupported(requiredWidth, requiredHeight, frameRate)
            || videoCapabilities.areSizeAndRateSupported(requiredHeight, requiredWidth, frameRate)
          ) {
            return codecInfo.name
          }

          // Only the first fallback is kept, and it is checked against the upper width and height
          // bounds alone, without frame rate or swapped orientation; the continue statements move
          // on to the next type entry.
          if (approximateCodecName == null) {
            val maxWidth = videoCapabilities.supportedWidths.upper
            if (maxWidth < requiredWidth) continue

            val maxHeight = videoCapabilities.supportedHeights.upper
            if (maxHeight < requiredHeight) continue

            approximateCodecName = codecInfo.name
          }
        }
      }

      // Null means no decoder for this mime type matched fully or by maximum size.
      return approximateCodecName
    }

    /**
     * This method tries to create a decoder codec, that fits the given format best
     */
    @Throws(IOException::class)
    fun createVideoDecoderCodec(videoFormat: FormatInfo, excludedCodecs: List<String>? = null): MediaCodec {
      val codecName = findVideoDecoderCodec(
        videoFormat.mimeType,
        videoFormat.width,
        videoFormat.height,
        videoFormat.frameRate,
        excludedCodecs
      )

      // When no name was found, the platform picks a decoder by type, and the exclusion list is
      // not applied on that path.
      return if (codecName != null) {
        Log.i("VESDK", "Used codec is " + codecName)
        MediaCodec.createByCodecName(codecName)
      } else {
        MediaCodec.createDecoderByType(videoFormat.mimeType)
      }
    }

    /**
     * [value] receives the name of the chosen encoder, or [MIME_TYPE_ENCODER] when the encoder
     * is created by mime type.
     */
    @Throws(IOException::class)
    private fun findVideoEncoderCodec(
      mimeType: String,
      requiredWidth: Int,
      requiredHeight: Int,
      excludedCodecs: ArrayList<String>,
      value: PointerValue<String>
    ): MediaCodec? {
      // excludedCodecs is owned by createVideoEncoderInfo and grows with every failed attempt, so
      // each call can return a different encoder.
      val codecCount = MediaCodecList.getCodecCount()
      var approximateCodecName: String? = null
      // Holds the largest fitted size seen across all codecs; starting at 0x0, any positive area
      // wins the first time.
      val closestWidthAndHeight = intArrayOf(0, 0)

      codecList@for (i in 0 until codecCount) {
        val codecInfo = MediaCodecList.getCodecInfoAt(i)
        if (!codecInfo.isEncoder) continue
        if (codecInfo.name in excludedCodecs) continue

        // This array is reset for each codec.
        val report = intArrayOf(0, 0)

        for (typeName in codecInfo.supportedTypes) {
          if (!typeName.equals(mimeType, true)) continue

          val videoCapabilities: VideoCapabilities = codecInfo.getCapabilitiesForType(mimeType).videoCapabilities

          // An exact size match wins at once and leaves both loops, overriding any approximate
          // candidate found earlier.
          if (videoCapabilities.isSizeSupported(requiredWidth, requiredHeight)) {
            approximateCodecName = codecInfo.name
            break@codecList
          }

          report[0] = requiredWidth
          report[1] = requiredHeight

          val maxWidth = videoCapabilities.supportedWidths.upper
          val maxHeight = videoCapabilities.supportedHeights.upper

          // Scale the requested size down into the supported maximum, keeping the aspect ratio
          if (report[0] > maxWidth || report[1] > maxHeight) {
            // Compares how far each side exceeds its maximum and scales on the worse side, e.g.
            // 3840x2160 against a 1920x1088 limit gives 2.0 against about 1.99, so width becomes
            // 1920 and height 2160*1920/3840 = 1080. If neither side exceeds its limit, the
            // requested size is kept.
            if (report[0] / butMin(maxWidth, 1f) >= report[1] / butMin(maxHeight, 1f)) {
              val scale = report[0]
              report[0] = maxWidth
              report[1] = ((report[1] * maxWidth).toDouble() / scale).roundToInt()
            } else {
              val scale = report[1]
              report[1] = maxHeight
              report[0] = ((report[0] * maxHeight).toDouble() / scale).roundToInt()
            }
          }

          // Across all codecs, the supported type whose fitted size has the largest area is kept.
          if (report[0] * report[1] > closestWidthAndHeight[0] * closestWidthAndHeight[1]) {
            closestWidthAndHeight[0] = report[0]
            closestWidthAndHeight[1] = report[1]
            approximateCodecName = codecInfo.name
          }
        }
      }

      if (approximateCodecName != null) {
        // The name is stored before creation, so if creation throws the caller still knows which
        // codec to exclude.
        value.value = approximateCodecName
        MediaCodec.createByCodecName(approximateCodecName)?.let {
          return it
        }
      }

      // Once the type-based encoder has failed it is excluded too, so the next call returns null
      // and ends the caller's retry loop.
      if (MIME_TYPE_ENCODER !in excludedCodecs) {
        value.value = MIME_TYPE_ENCODER
        return MediaCodec.createEncoderByType(mimeType)
      }

      return null
    }

    private fun createVideoEncoderInfo(
      width: Int,
      height: Int,
      bitRate: Int,
      frameRate: Int,
      iFrameIntervalInSeconds: Int,
      mimeType: String,
      degree: Int,
    ): VideoEncoderInfo {

      /**
       * Codecs that failed and are not allowed to be used again
       */
      val blackListCodecs = ArrayList<String>()
      // Receives the name of the last encoder tried, so the catch path can add exactly that codec
      // to blackListCodecs.
      val byName = PointerValue<String>(null)

      // Each pass either returns a configured encoder or excludes one more candidate; the loop
      // ends only when the search returns null.
      while (true) {
        var codec: MediaCodec? = null
        try {
          codec = findVideoEncoderCodec(mimeType, width, height, blackListCodecs, byName)
            ?: break

          val videoCapabilities: VideoCapabilities = codec.codecInfo.getCapabilitiesForType(mimeType).videoCapabilities

          val minWidth = videoCapabilities.supportedWidths.lower
          // The requested width is moved to a multiple of widthAlignment: any width of at least
          // half a step is rounded up, e.g. 1000 with alignment 16 becomes 1008; this is then
          // combined with the codec's upper width bound.
          val maxWidth = butMax(
            videoCapabilities.supportedWidths.upper,
            if (width.toFloat() / videoCapabilities.widthAlignment.toFloat() < 0.5f) {
              width - (width % videoCapabilities.widthAlignment)
            } else {
              width + ((videoCapabilities.widthAlignment - (width % videoCapabilities.widthAlignment)) % videoCapabilities.widthAlignment)
            }
          )

          val aspectRatio: Float = width.toFloat() / height.toFloat()

          var finalWidth = width
          var aspectRatioDistance = Float.MAX_VALUE
          var finalHeight = height

          // The loop variable shadows the width parameter. Candidates descend by widthAlignment,
          // so when two give the same aspect error, the strict comparison below keeps the wider
          // one.
          for (width in (maxWidth downTo minWidth step videoCapabilities.widthAlignment)) {
            val newHeight: Int = width.toFloat().let { toHeightFloat ->
              val newLocalHeight: Int = (toHeightFloat / aspectRatio).roundToInt()
              val step = videoCapabilities.heightAlignment

              // Same rounding rule as for width: 566 with a height step of 16 becomes 576, then it
              // is clamped to the heights the codec allows for this candidate width.
              if (newLocalHeight.toFloat() / step.toFloat() < 0.5f) {
                newLocalHeight - (newLocalHeight % step)
              } else {
                newLocalHeight + ((step - (newLocalHeight % step)) % step)
              }
            }.let { videoCapabilities.getSupportedHeightsFor(width).clamp(it) }

            width.toFloat().let { toNewHeightFloat ->
              val newDistance = abs((toNewHeightFloat / newHeight.toFloat()) - aspectRatio)

              if (aspectRatioDistance > newDistance) {
                aspectRatioDistance = newDistance

                finalWidth = width
                finalHeight = newHeight
              }
            }
          }

          // The requested bit rate is clamped into the encoder's supported range; this local
          // shadows the parameter.
          val bitRate = videoCapabilities.bitrateRange.clamp(bitRate)

          val format = MediaFormat.createVideoFormat(mimeType, finalWidth, finalHeight)
          // COLOR_FormatSurface means input frames come from a surface rather than from byte
          // buffers.
          format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
          )
          format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
          format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
          format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameIntervalInSeconds)
          // If configure throws, the catch releases the codec, and its name is excluded before the
          // next pass.
          codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
          return VideoEncoderInfo(codec, format, degree)
        } catch (exception: Exception) {
          exception.printStackTrace()
          codec?.release()
        }

        byName.value?.let {
          blackListCodecs.add(it)
        }
      }

      // Reached only when every named encoder and the type-based fallback have failed.
      throw RuntimeException("This device does not support video encoding, this is against the AOSP CTS requirements.")
    }

    /**
     * Configures an encoder for the given size; with [allowRotation] the rotated size is tried too
     * and the result with more pixels is returned.
     */
    fun configureVideoEncoder(
      width: Int,
      height: Int,
      bitRate: Int,
      frameRate: Int,
      iFrameIntervalInSeconds: Int,
      mimeType: String = "video/avc",
      allowRotation: Boolean = false,
    ): VideoEncoderInfo {
      // Both encoders stay allocated until the comparison below releases the losing one.
      val notRotated = createVideoEncoderInfo(width, height, bitRate, frameRate, iFrameIntervalInSeconds, mimeType, 0)
      if (!allowRotation) return notRotated

      val rotated = createVideoEncoderInfo(height, width, bitRate, frameRate, iFrameIntervalInSeconds, mimeType, 90)

      // When pixel counts are equal the unrotated encoder is kept.
      return if (notRotated.pixelCount < rotated.pixelCount) {
        notRotated.codec.release()
        rotated
      } else {
        rotated.codec.release()
        notRotated
      }
    }
  }

  object Audio {

    /**
     * type selects which MediaFormat getter and setter apply; a null fallback means the key is
     * left out of the format.
     */
    private class AutoFallbackRule(
      val type: KClass<*>,
      vararg val fallbacks: Any?,
    )

    const val AUDIO_MIME_TYPE = "audio/mp4a-latm"

    /**
     * The order of these rules defines the order in which the fallback combinations are tried.
     */
    private val fallbackRules = arrayOf(
      MediaFormat.KEY_MIME to AutoFallbackRule(String::class, AUDIO_MIME_TYPE),
      MediaFormat.KEY_SAMPLE_RATE to AutoFallbackRule(Int::class, 48000, 44100),
      MediaFormat.KEY_CHANNEL_COUNT to AutoFallbackRule(Int::class, 2, 1),
      MediaFormat.KEY_CHANNEL_MASK to AutoFallbackRule(Int::class, null),
      MediaFormat.KEY_BIT_RATE to AutoFallbackRule(Int::class, 128000),
    )

    /**
     * Tries every combination of the best format's values and the fallbacks until an encoder can be configured.
     */
    fun configureMatchingEncoderFor(bestAudioFormat: MediaFormat): MediaCodec {
      // Each rule contributes its fallbacks plus one for the best format's own value: 2*3*3*2*2 =
      // 72 combinations with the current rules.
      var maxCombinationCount: Int = 1

      for ((_, additionalRules) in fallbackRules) {
        maxCombinationCount *= (additionalRules.fallbacks.size + 1)
      }

      mainLoop@ for (fallbackCombination in 0 until maxCombinationCount) {

        try {
          val outputFormat = MediaFormat()

          for (i in fallbackRules.indices) {
            val (field, rule) = fallbackRules[i]

            // Mixed-radix decoding, e.g. combination 7: sample rate uses divisor 2, so (7/2)%3 = 0
            // picks the best format's rate; channel count uses divisor 6, so (7/6)%3 = 1 picks
            // fallback 2. Combination 0 uses only the best format's values.
            var divisor: Int = 1
            for (j in 0 until i) {
              divisor *= (fallbackRules[j].second.fallbacks.size + 1)
            }

            // -1 picks the value of the best format, otherwise the fallback at that index
            val pickIndex: Int = ((fallbackCombination / divisor) % (rule.fallbacks.size + 1)) - 1
            val ruleType: KClass<*> = rule.type

            when {
              ruleType == String::class -> {
                val fallbackStr: String? = when (pickIndex) {
                  -1 -> bestAudioFormat.getString(field)
                  else -> rule.fallbacks[pickIndex] as String?
                }

                // A null pick leaves the key unset, which is how the channel mask fallback drops
                // that key.
                fallbackStr?.let {
                  outputFormat.setString(field, it)
                }
              }

              ruleType == Int::class -> {
                // If the best format lacks this key, getInteger throws and the outer catch skips
                // to the next combination.
                val fallbackInt: Int? = when (pickIndex) {
                  -1 -> bestAudioFormat.getInteger(field)
                  else -> rule.fallbacks[pickIndex] as Int?
                }

                fallbackInt?.let {
                  outputFormat.setInteger(field, it)
                }
              }

              else -> throw NotImplementedError("AutoFallbackRule type is not implemented.")
            }
          }

          // KEY_MIME is set here no matter what the mime rule picked, and the input buffer size is
          // fixed at 32 KiB.
          outputFormat.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE)
          outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 32 * 1024)

          return MediaCodec.createEncoderByType(AUDIO_MIME_TYPE).also {
            try {
              it.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            } catch (configureException: Exception) {
              // Releasing before rethrowing frees the codec from each failed attempt; the outer
              // catch then tries the next combination.
              it.release()
              throw configureException
            }
          }
        } catch (exception: Exception) {
          continue@mainLoop
        }
      }

      // Thrown after all combinations failed to build or configure an encoder.
      throw IllegalStateException("AudioEncoder not supported")
    }
  }
}
