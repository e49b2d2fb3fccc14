/*
 * Builds an audio MediaCodec encoder matched to the given format when the object is constructed,
 * then forwards each call to it unchanged. Callers follow the usual MediaCodec order: start,
 * exchange input and output buffers, signal end of input, stop, then release.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.utils.MediaUtils

/**
 * Audio codec wrapper around an encoder that matches the given format.
 */
class AudioCodec(val format: MediaFormat) {

  /**
   * A source without format info falls back to an empty MediaFormat.
   */
  constructor(source: AudioSource) :
      this(source.fetchFormatInfo()?.native ?: MediaFormat())

  private val codec = MediaUtils.Audio.configureMatchingEncoderFor(format)

  fun getNative(): MediaCodec {
    return codec
  }

  fun dequeueInputBuffer(timeoutUs: Long): Int {
    return codec.dequeueInputBuffer(timeoutUs)
  }

  fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int {
    return codec.dequeueOutputBuffer(info, timeoutUs)
  }

  @Throws(MediaCodec.CryptoException::class)
  fun queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) {
    codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags)
  }

  fun release() {
    codec.release()
  }

  fun releaseOutputBuffer(index: Int, render: Boolean) {
    codec.releaseOutputBuffer(index, render)
  }

  fun signalEndOfInputStream() {
    codec.signalEndOfInputStream()
  }

  fun start() {
    codec.start()
  }

  fun stop() {
    codec.stop()
  }
}
