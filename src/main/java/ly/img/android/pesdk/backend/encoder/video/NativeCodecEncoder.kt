/*
 * Sends the output of a MediaCodec encoder into the shared NativeMediaMuxer, or copies samples
 * that are already encoded from a MediaDecoder straight to the muxer. start() starts the codec and
 * a background thread that runs drainEncoder. The thread registers the track when the output
 * format arrives and then writes each encoded buffer. decodeSourceFrame feeds the codec by pulling
 * raw data from the copy source and shifting its timestamps by startAtNanosecond. endOfStream,
 * trackIndex and lastPresentationTimeNanoseconds are shared between the drain thread and the copy
 * and decode paths. stop() and hotChangeCodec() set stopRequested, so the thread ends once the
 * codec has no pending output, and then stop and release the codec.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG
import android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM
import android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.decoder.BufferInfo
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Encoder for a single codec, which writes its output to the [NativeMediaMuxer].
 */
class NativeCodecEncoder(private val muxer: NativeMediaMuxer, private var codec: MediaCodec, private val startAtNanosecond: Long = 0L, private val endAtNanosecond: Long = Long.MAX_VALUE, private val copySource: MediaDecoder? = null) : CodecEncoder {

    /**
     * Reused buffer for copySourceSample. It is created from the copy source on the first call,
     * and while it is null it marks that first call.
     */
    private var sampleBuffer: ByteBuffer? = null

    /**
     * Set when the codec emits an end-of-stream buffer or when copySourceSample writes its last
     * sample. It ends the drain loop and makes the copy and decode methods return early.
     */
    private var endOfStream = false

    /**
     * Checked only on INFO_TRY_AGAIN_LATER, so the drain thread finishes only after the codec has
     * no output left to write.
     */
    private var stopRequested: Boolean = false

    /**
     * Stays -1 until addTrack returns a track, either on the output format change or in
     * startCopyMode.
     */
    private var trackIndex = -1
    private val bufferInfo = MediaCodec.BufferInfo()

    private var outputBuffers = OutputBufferCompat(codec)
    private var inputBuffers = lazy { InputBufferCompat(codec) }

    /**
     * Nanosecond time of the last dequeued output sample, padded with 999 to the end of its
     * microsecond. It is -1 before any sample.
     */
    private var lastPresentationTimeNanoseconds = -1L

    /**
     * The thread is created on first access, which happens in start(). exists() lets stop and
     * hotChangeCodec tell whether a thread was ever started.
     */
    private val thread = SingletonReference {
        TerminableThread("Encoder " + System.nanoTime()) { drainEncoder(it) }
    }

    init {
        // Registers with the muxer at construction. The muxer's muxerStarted flag then gates both
        // the drain loop and copySourceSample.
        muxer.addEncoder(this)
    }

    /**
     * Runs on the encoder thread until the loop controller is stopped or end of stream is seen.
     * The zero timeout makes each dequeue a non-blocking poll.
     */
    private fun drainEncoder(loopController: TerminableLoop) {
        var encoderStatusOrBufferIndex: Int
        while (loopController.isAlive && !endOfStream) {
            // Wait until muxer started
            if (!muxer.muxerStarted && trackIndex != -1) {
                // The loop waits only once this encoder has a track. Before that it keeps
                // dequeuing, so INFO_OUTPUT_FORMAT_CHANGED can still arrive and register the
                // track.
                Thread.sleep(1)
                continue
            }

            encoderStatusOrBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0)

            when {
                encoderStatusOrBufferIndex >= 0 -> {
                    // Read from codec
                    val encodedData = outputBuffers[encoderStatusOrBufferIndex]
                            ?: throw RuntimeException("EncoderOutputBuffer $encoderStatusOrBufferIndex was null.")

                    // Remember the time of the last encoded sample, copySourceSample skips older samples.
                    this@NativeCodecEncoder.lastPresentationTimeNanoseconds = bufferInfo.presentationTimeUs * 1000 + 999

                    // Write to muxer, if not a codec buffer.
                    if (bufferInfo.flags and BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {
                        // Limits the buffer to the byte range the codec reported, so the muxer
                        // writes only this sample's bytes.
                        encodedData.position(bufferInfo.offset)
                        encodedData.limit(bufferInfo.offset + bufferInfo.size)

                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo)
                    }
                    // Release buffer
                    codec.releaseOutputBuffer(encoderStatusOrBufferIndex, false)

                    // Checked after release, so the end-of-stream buffer is still written and
                    // handed back before the loop exits.
                    if (bufferInfo.flags and BUFFER_FLAG_END_OF_STREAM != 0)
                        endOfStream = true
                }
                encoderStatusOrBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // Add it to the muxer on the sub thread!
                    val newFormat: MediaFormat = codec.outputFormat
                    // Once the track exists, the wait at the top of the loop holds back writes
                    // until the muxer reports it has started.
                    trackIndex = muxer.addTrack(newFormat)
                }
                encoderStatusOrBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                    // not expected for an encoder
                }
                encoderStatusOrBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // The loop ends only after a stop request and an empty output queue.
                    if (stopRequested) {
                        loopController.isAlive = false
                    }
                }
                else -> {
                    // let's ignore it
                    Log.w(TAG, "unexpected result from audioEncoder.dequeueOutputBuffer: $encoderStatusOrBufferIndex")
                }
            }
        }
    }

    /**
     * Copies the next encoded sample of the copy source directly to the muxer, without encoding.
     * Returns its presentation time in nanoseconds, 0 if the muxer is not started yet, or -1 at the end.
     */
    fun copySourceSample(maxPresentationTimeInNanoseconds: Long = Long.MAX_VALUE): Long {
        // With no copy source there is nothing to copy, so the method reports the end.
        if (copySource == null)
            return -1L
        if (!muxer.muxerStarted)
            return 0L
        if (endOfStream)
            return -1L

        var localSampleBuffer = sampleBuffer
        val isFirstTime = localSampleBuffer == null
        if (isFirstTime) {
            localSampleBuffer = copySource.createSampleBuffer()
            sampleBuffer = localSampleBuffer
        }

        localSampleBuffer as ByteBuffer

        // The last time is converted back to microseconds. For example, a last dequeued sample at
        // 2,000 µs was stored as 2,000,999 ns and becomes 2,000 µs here.
        val lastPresentationTimeUs = lastPresentationTimeNanoseconds / 1000L
        do {
            // Samples older than the last encoded one are skipped unless they carry end of stream.
            // On the first call, samples are also skipped until a key frame arrives, so the copied
            // stream starts decodable.
            copySource.pullNextSampleData(localSampleBuffer, bufferInfo)

            // Try again, if the sample is older than the last encoded sample.
            // Try again, if the first buffer is not a key frame.
        } while ((bufferInfo.presentationTimeUs < lastPresentationTimeUs &&
                        bufferInfo.flags and BUFFER_FLAG_END_OF_STREAM == 0) || (isFirstTime &&
                        bufferInfo.flags and BUFFER_FLAG_KEY_FRAME == 0))

        val sampleEncoderTimeInNanos = bufferInfo.presentationTimeUs * 1000
        // Return -1 if presentationTimeNanoseconds is outside the trim region or the sample has a
        // BufferFlagEndOfStream.
        val didSomething = sampleEncoderTimeInNanos < maxPresentationTimeInNanoseconds
        // A sample at or beyond the limit ends the stream. For example, with a max of
        // 5,000,000,000 ns, a sample at 5,000,000 µs gives 5,000,000,000 ns, which is not less
        // than the max, so the sample is written flagged as end of stream and -1 is returned.
        val isLastSample = !didSomething || bufferInfo.flags and BUFFER_FLAG_END_OF_STREAM != 0
        if (isLastSample) {
            endOfStream = true
            bufferInfo.flags = bufferInfo.flags or BUFFER_FLAG_END_OF_STREAM
        }

        try {
            // trackIndex must already be set, through startCopyMode or the drain thread.
            muxer.writeSampleData(trackIndex, localSampleBuffer, bufferInfo)
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }

        return if (!isLastSample)
            sampleEncoderTimeInNanos
        else
            -1L
    }

    fun decodeSource(maxPresentationTimeInNanoseconds: Long, sendEndOfStream: Boolean = false) {
        // Pulls and queues frames until decodeSourceFrame reports no more progress below the time
        // limit.
        while (decodeSourceFrame(maxPresentationTimeInNanoseconds, sendEndOfStream)) {}
    }

    /**
     * Returns true only when the copy source delivered data and the frame's time relative to
     * startAtNanosecond is below the max. It returns false with no copy source or after end of
     * stream.
     */
    fun decodeSourceFrame(maxPresentationTimeInNanoseconds: Long = Long.MAX_VALUE, sendEndOfStream: Boolean = false): Boolean {
        if (endOfStream)
            return false
        var returnValue = false

        // If the callback never sets this, the value stays at Long.MAX_VALUE and the method
        // returns false.
        var frameTimeNanoseconds: Long = Long.MAX_VALUE

        copySource?.let {
            val decodeSuccess = it.pullNextRawData { localBufferInfo: BufferInfo, localBuffer: ByteArray ->
                try {
                    // Samples before startAtNanosecond are not queued, but they still count as
                    // progress. For example, with a start of 2,000,000,000 ns, a sample at
                    // 1,500,000 µs gives -500,000,000 ns, which is below the max, so decodeSource
                    // keeps pulling.
                    val inputBufferId = if (localBufferInfo.presentationTimeUs - (startAtNanosecond / 1000) >= 0)
                        // Waits up to 500 ms for an input buffer. If none is free, the frame is
                        // dropped and the frame time stays at Long.MAX_VALUE.
                        codec.dequeueInputBuffer(500_000)
                    else {
                        frameTimeNanoseconds = localBufferInfo.presentationTimeUs * 1000 - startAtNanosecond
                        -1
                    }
                    if (inputBufferId >= 0) {
                        val inputBuffer = inputBuffers.value[inputBufferId]
                        if (inputBuffer != null) {
                            inputBuffer.clear()
                            inputBuffer.put(localBuffer)

                            val presentationTimeUs = localBufferInfo.presentationTimeUs - (startAtNanosecond / 1000)
                            frameTimeNanoseconds = localBufferInfo.presentationTimeUs * 1000 - startAtNanosecond

                            if (presentationTimeUs >= 0) {
                                // A sample at or past endAtNanosecond carries end of stream into
                                // the codec.
                                if (localBufferInfo.presentationTimeUs * 1000 >= endAtNanosecond)
                                    localBufferInfo.flags = localBufferInfo.flags or BUFFER_FLAG_END_OF_STREAM

                                // Timestamps are shifted so the queued stream starts at zero.
                                codec.queueInputBuffer(
                                        inputBufferId,
                                        0,
                                        localBuffer.size,
                                        presentationTimeUs,
                                        localBufferInfo.flags
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The frame is skipped on codec errors.
                }
            }

            if (decodeSuccess && frameTimeNanoseconds < maxPresentationTimeInNanoseconds) {
                returnValue = true
            }

            if (sendEndOfStream && !returnValue) {
                // When sendEndOfStream is set, end of input is signalled on the first call that
                // makes no progress.
                codec.signalEndOfInputStream()
            }
        }

        return returnValue
    }

    /**
     * This can be used to exchange the encoder codec in flight.
     */
    fun hotChangeCodec(codec: MediaCodec) {
        // The old thread is terminated before the old codec is stopped and released. trackIndex,
        // endOfStream and lastPresentationTimeNanoseconds are kept for the new codec.
        if (thread.exists()) {
            stopRequested = true
            thread.destroy {
                it.terminateSync(false)
                this.codec.stop()
                this.codec.release()
            }
        }
        // Cleared so the new drain thread does not exit at its first empty poll.
        stopRequested = false
        this.codec = codec
        // The buffer wrappers are bound to a codec, so they are rebuilt for the new one. The input
        // wrapper stays lazy.
        outputBuffers = OutputBufferCompat(codec)
        inputBuffers = lazy { InputBufferCompat(codec) }
        start()
    }

    fun signalEndOfInputStream() {
        // Once end of stream has been reached, no further signal is sent to the codec.
        if (endOfStream)
            return

        try {
            codec.signalEndOfInputStream()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun start() {
        // The codec is started before the drain thread, so the thread's first dequeue finds a
        // running codec.
        codec.start()
        thread.value.start()
    }

    fun startCopyMode() {
        try {
            if (trackIndex < 0) {
                // Adds the track from the copy source's format only once. copySource must be
                // non-null here.
                trackIndex = muxer.addTrack(copySource!!.streamingFormat())
            }
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }
    }

    override fun stop() {
        // Acts only if the thread was ever started. Inside destroy, the thread is terminated
        // before the codec is stopped and released and the copy source is released.
        if (thread.exists()) {
            stopRequested = true
            thread.destroy {
                it.terminateSync(false)
                codec.stop()
                codec.release()

                copySource?.release()
            }
        }
    }

    companion object {
        private const val TAG = "Encoder"
    }
}
