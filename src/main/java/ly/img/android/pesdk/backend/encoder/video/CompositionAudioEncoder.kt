/*
 * Encodes a composition's mixed PCM audio with an AudioCodec and writes the encoded samples to a
 * NativeMediaMuxer track. Two background threads work together. The decoder thread copies PCM from
 * AudioCompositionPCMData into encoder input buffers until the time limit set by decodeSource is
 * reached. The encoder thread drains output buffers into the muxer. Call start first, then
 * decodeSource to raise the limit step by step; signalEndOfInputStream lets the remaining input
 * run out and ends it, and stop joins the encoder thread and releases the codec and PCM source.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG
import android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM
import android.media.MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
import android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
import android.media.MediaCodec.INFO_TRY_AGAIN_LATER
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.JvmField
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.get
import ly.img.android.pesdk.utils.ConditionalCache
import ly.img.android.pesdk.utils.FastArrayOp
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.convert

/**
 * Presentation times passed to the codec are relative to startAtNanosecond, and input is flagged
 * end-of-stream once it reaches endAtNanosecond.
 */
class CompositionAudioEncoder(
  private val stateHandler: StateHandler,
  private val muxer: NativeMediaMuxer,
  private val codec: AudioCodec,
  private val startAtNanosecond: Long = 0,
  private val endAtNanosecond: Long = Long.MAX_VALUE
): CodecEncoder {

  /**
   * Set by the encoder thread when an output buffer carries the end-of-stream flag; after that,
   * decodeSourceFrame feeds nothing and drainEncoder exits.
   */
  private var outputEnded = false

  /**
   * Set when decodeSourceFrame has already signalled end of input, so signalEndOfInputStream does
   * not signal the codec a second time.
   */
  private var inputSignalled = false

  private var stopRequested = false

  /**
   * Written under the lock by signalEndOfInputStream and read by the decoder thread, hence
   * volatile.
   */
  @Volatile
  private var inputEnded = false

  /**
   * Stays -1 until the codec reports its output format and the muxer adds the track.
   */
  private var audioTrackIndex = -1

  private val bufferInfo = MediaCodec.BufferInfo()

  private val sampleRate: Int
  private val channelCount: Int

  init {
    val format = codec.format
    sampleRate = format.get("sample-rate", DEFAULT_SAMPLE_RATE)
    channelCount = format.get("channel-count", DEFAULT_CHANNEL_COUNT)
    format.get("channel-mask", DEFAULT_CHANNEL_MASK)
  }

  private val pcmCache = ConditionalCache<ShortArray>()
  private val outputBuffers = OutputBufferCompat(codec)
  private val inputBuffers by lazy { InputBufferCompat(codec) }

  /**
   * Read position in the PCM source, counted in samples from the start sample; each readData call
   * returns the next position.
   */
  private var sampleIndex = PCMAudioData.nanoTimeToSampleIndex(startAtNanosecond, sampleRate)
  private var lastPresentationTime = 0L
  private val lock = ReentrantLock()

  @Volatile
  private var decoderFinished = false

  /**
   * Presentation time limit the decoder thread feeds up to; raised by decodeSource.
   */
  private var maxPresentationTime = 0L

  private val decoderThread = SingletonReference {
    TerminableThread("Decoder " + System.nanoTime()) { loop ->
      while (loop.isAlive && !decoderFinished) {
        val endOfStream = inputEnded
        // Only feed new samples while the requested presentation time is not yet reached.
        if (endOfStream || lastPresentationTime < maxPresentationTime) {
          // The thread finishes only when end of input was requested and no presentation time
          // below the limit remains.
          decoderFinished = !decodeSourceFrame(maxPresentationTime, endOfStream) && endOfStream
        } else {
          Thread.sleep(1)
        }
      }
    }
  }
  private val pcmData = AudioCompositionPCMData(stateHandler, false)
  private val encoderThread = SingletonReference {
    TerminableThread("Encoder " + System.nanoTime()) { drainEncoder(it) }
  }

  init {
    muxer.addEncoder(this)

    lastPresentationTime = startAtNanosecond
  }

  /**
   * Feeds at most one input buffer per call, waiting up to 500000 µs for a free one. Returns
   * whether lastPresentationTime is still below timeLimitNanos, and signals end of input once
   * input has ended and that limit is reached.
   */
  private fun decodeSourceFrame(timeLimitNanos: Long, endOfStream: Boolean): Boolean {
    val audioEncoder = this.codec

    var presentationTimeAvailable = false
    if (!outputEnded) {
      try {
        // Feed more PCM data to the encoder.
        var inputBufIndex = audioEncoder.dequeueInputBuffer(500000)
        if (inputBufIndex >= 0) {
          val inputBuf = inputBuffers.get(inputBufIndex)?.order(AudioSource.PCM_BYTE_ORDER)?.asShortBuffer()?.apply {
            clear()
          }

          if (inputBuf != null) {
            val sampleSize = inputBuf.capacity()

            // Reuse the cached sample array if it still fits the input buffer, otherwise create a new one.
            val bound = pcmCache._bound
            // The cached array is reused only if its length equals the input buffer capacity in
            // shorts; otherwise the old array is handed to finalize and a new one replaces it.
            bound.reuseCache = pcmCache.cache?.let { it.size == sampleSize } ?: false
            if (bound.reuseCache) {
              bound.parent.cache?.let { FastArrayOp.clear(it) }
            }
            val parent = bound.parent
            val soundData = parent.cache.let { cached ->
              if (cached == null || !bound.reuseCache) {
                if (cached != null) {
                  parent.finalize.invoke(cached)
                }
                ShortArray(sampleSize).also { bound.parent.cache = it }
              } else {
                cached
              }
            }

            sampleIndex = pcmData.readData(soundData, sampleIndex, sampleRate, channelCount)

            inputBuf.put(soundData).position(0)


            // End time of the chunk just read, used both for the end flag and as the next chunk's
            // start time.
            val thisSampleTime = PCMAudioData.sampleIndexToNanoTime(sampleIndex, sampleRate)

            val endOfStreamFlag = if (thisSampleTime >= endAtNanosecond) {
              BUFFER_FLAG_END_OF_STREAM
            } else {
              0
            }

            // The size is in bytes, two per short. The timestamp is the chunk start relative to
            // startAtNanosecond, in microseconds: for example, 1_500_000_000 ns with a start of
            // 1_000_000_000 ns gives 500000 µs.
            audioEncoder.queueInputBuffer(
                inputBufIndex,
                0,
                soundData.size * 2,
                convert(lastPresentationTime - startAtNanosecond, TimeUnit.NANOSECONDS,
                    TimeUnit.MICROSECONDS),
                endOfStreamFlag)
            lastPresentationTime = thisSampleTime
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

      presentationTimeAvailable = lastPresentationTime < timeLimitNanos
      if (endOfStream && !presentationTimeAvailable) {
        inputSignalled = true
        audioEncoder.signalEndOfInputStream()
      }
    }

    return presentationTimeAvailable
  }

  private fun drainEncoder(loop: TerminableLoop) {
    while (loop.isAlive && !outputEnded) {
      // Before the track exists, output is still dequeued so the format change can arrive; after
      // that, draining waits until the muxer has started.
      if (muxer.muxerStarted || audioTrackIndex == -1) {
        val encoderOutputBufferIndex =
            codec.dequeueOutputBuffer(bufferInfo, 0)
        if (encoderOutputBufferIndex >= 0) {
          val encodedData = outputBuffers.get(encoderOutputBufferIndex) ?: throw RuntimeException(
              "EncoderOutputBuffer $encoderOutputBufferIndex was null.")

          val pts = bufferInfo.presentationTimeUs
          // Codec-config buffers and empty buffers are released without being written to the
          // muxer.
          if (bufferInfo.flags and BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {
            encodedData.position(bufferInfo.offset)
            encodedData.limit(bufferInfo.offset + bufferInfo.size)
            muxer.writeSampleData(audioTrackIndex, encodedData, bufferInfo)
          }


          codec.releaseOutputBuffer(encoderOutputBufferIndex, false)
          val endOfStream = bufferInfo.flags and BUFFER_FLAG_END_OF_STREAM != 0
          if (endOfStream) {
            outputEnded = true
          }
        } else if (encoderOutputBufferIndex == INFO_TRY_AGAIN_LATER) {
          // no output available yet
          if (stopRequested) {
            // When stop has been requested and no output is pending, the drain loop ends.
            loop.isAlive = false
          }
        } else if (encoderOutputBufferIndex == INFO_OUTPUT_BUFFERS_CHANGED) {
          // not expected for an encoder
        } else if (encoderOutputBufferIndex == INFO_OUTPUT_FORMAT_CHANGED) {
          audioTrackIndex = muxer.addTrack(codec.getNative().outputFormat)
        } else {
          Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $encoderOutputBufferIndex")
        }
      } else {
        Thread.sleep(1)
      }
    }
  }

  private fun release() {
    codec.stop()
    codec.release()
    pcmData.release()
  }

  /**
   * Only raises the limit and wakes the decoder thread if it has been created; no feeding happens
   * here.
   */
  fun decodeSource(maxPresentationTimeInNanoseconds: Long) {
    lock.withLock {
      maxPresentationTime = maxPresentationTimeInNanoseconds
      decoderThread.ifExists?.awakeIfSleeping()
    }
  }

  fun signalEndOfInputStream() {
    lock.withLock {
      inputEnded = true
    }

    // The decoder thread is destroyed through terminateSync before the codec is signalled
    // directly.
    decoderThread.destroy { it.terminateSync(false) }

    // Signals here only when neither the decoder thread nor the end-of-stream output has already
    // finished the stream.
    if (outputEnded.not() && inputSignalled.not()) {
      try {
        codec.signalEndOfInputStream()
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }
  }

  /**
   * The codec is started before either thread begins dequeuing buffers from it.
   */
  override fun start() {
    codec.start()
    decoderThread.value.start()
    encoderThread.value.start()
  }

  override fun stop() {
    // Does nothing if the encoder thread was never created; release runs only after that thread
    // has been terminated.
    if (encoderThread.exists()) {
      stopRequested = true
      encoderThread.destroy {
        it.terminateSync(false)
        release()
      }
    }
  }

  /**
   * Fallbacks used when the codec format lacks a sample rate or channel count.
   */
  companion object {
    @JvmField
    var DEFAULT_SAMPLE_RATE = 44100

    @JvmField
    var DEFAULT_CHANNEL_COUNT = 2

    @JvmField
    var DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_OUT_STEREO
  }
}
