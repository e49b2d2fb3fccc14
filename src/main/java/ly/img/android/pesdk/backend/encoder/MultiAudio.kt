package ly.img.android.pesdk.backend.encoder

import android.media.AudioFormat.CHANNEL_OUT_STEREO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

/**
 * MultiAudio is an Object to create multi tracks inside the same audio stream.
 * So multiple things can play at the same time.
 */
class MultiAudio(
    /** outputSampleRate holds the sampling rate of the audio track */
    internal val outputSampleRate: Int = 48000
) {
  /**
   * The size is in bytes, for interleaved stereo 16-bit PCM at outputSampleRate.
   */
  internal val minBufferSize = AudioTrack.getMinBufferSize(outputSampleRate, CHANNEL_OUT_STEREO, ENCODING_PCM_16BIT)
  internal val audioTrack: AudioTrack = AudioTrack(AudioManager.STREAM_MUSIC, outputSampleRate, CHANNEL_OUT_STEREO, ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM)

  /**
   * A fair lock, so playTrack/stopTrack waiting for the write lock are not starved by the mixer
   * taking the read lock on every pass.
   */
  internal val trackLock = ReentrantReadWriteLock(true)
  /**
   * A set, so adding a track that is already playing changes nothing and playTrack returns false.
   */
  internal val tracks = HashSet<Track>()

  /**
   * The Runnable that mix up all playing tracks
   */
  private val mixerRunnable = runnable@{ tp: TerminableLoop ->
    while (tp.isAlive && tracks.size > 0) {

      if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
        // Converts bytes to 16-bit values. For example, a 7680-byte minimum buffer gives 3840
        // shorts.
        val bufferSize = minBufferSize / (Short.SIZE_BITS / Byte.SIZE_BITS)

        // A new zeroed array on each pass, so the tracks are summed onto silence.
        val sumSampleChunks = ShortArray(bufferSize)
        val sampleBufferL = ShortArray(bufferSize)

        val lock = trackLock.readLock()
        lock.lock()
        try {
          tracks.forEach {
            val hasSamples = it.get16BitSamples(sampleBufferL, outputSampleRate)
            if (hasSamples) mixSample(sumSampleChunks, sampleBufferL)
          }
        } finally {
          lock.unlock()
        }

        // In MODE_STREAM this write blocks until the data is queued, which paces the loop to the
        // output rate.
        audioTrack.write(sumSampleChunks, 0, sumSampleChunks.size)
      }
    }
  }

  /**
   * The reference to the mixer thread.
   * The thread is created and the audio track starts playing when the first track is played.
   */
  private val mixerThread = SingletonReference {
    // play() runs before the thread starts, so the first pass already sees PLAYSTATE_PLAYING and
    // mixes.
    TerminableThread("audio mixer", mixerRunnable).also {
      audioTrack.play()
      it.start()
    }
  }

  /**
   * The data sample chunk with the presentation time
   *
   * @property samples The sample data
   * @property presentationTimeUs The presentation time of this sample
   */
  data class SampleInfo(val samples: ShortArray, val presentationTimeUs: Long)

  companion object {
    /**
     * Created when the class loads. createTrack always uses this instance, so all tracks share one
     * 48000 Hz output.
     */
    private val shared = MultiAudio()
    const val MAX_POSSIBLE_SAMPLE_RATE = 384000

    /**
     * The instance of the audio mixer.
     */
    val instance get() = shared

    /**
     * Creates a new Track object to play one or more samples
     *
     * @param sampleRate The required audio sampling rate in hertz
     * @return A track object to play on
     */
    @JvmStatic
    fun createTrack(sampleRate: Int): Track {
      return instance.internalCreateTrack(sampleRate)
    }

    /**
     * Add the second array to the result array.
     * Both array must have the same size
     *
     * @param result The array where the combined sample will be stored
     * @param samplesToAdd The second array
     * @param level the level to add the second array. If 0 => both at full level
     *              1 => 100% from the second array.
     *              -1 => 100% from the first array.
     */
    @JvmStatic
    fun mixSample(result: ShortArray, samplesToAdd: ShortArray, level: Float = 0f) {
      if (result.size != samplesToAdd.size)
        throw IllegalArgumentException("array size must be equal")

      for (i in result.indices) {
        result[i] = mixSample(result[i], samplesToAdd[i], level).toShort()
      }
    }


    /**
     * Add a samples together.
     *
     * @param firstSample The first sample
     * @param secondSample the second sample
     * @param level the level to add the second sample. If 0 => both at full level
     *              1 => 100% from the second sample.
     *              -1 => 100% from the first sample.
     */
    @JvmStatic
    fun mixSample(firstSample: Short, secondSample: Short, level: Float = 0f): Int {
      val mulA = 1f - level butMax 1f
      val mulB = (1 + level) butMax 1f
      // At level 0 both weights are 1, so 30000 + 10000 = 40000 is clamped to 32767 rather than
      // wrapping to a negative sample.
      return (firstSample * mulA + secondSample * mulB).roundToInt().clamp(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
    }
  }

  /**
   * Creates a new Track where stuff can be played on
   */
  inner class Track(
      /**
       * The sampling rate of this Track in hertz
       */
      var sampleRate: Int
  ) {
    /**
     * The playback rate of this Track, backed by [sampleRate]
     */
    var playbackRate by this::sampleRate

    /**
     * If enable the external tick time [externalTickTime] will be used to ignore all the jobs
     * that where submitted more than [bufferNanos] nanoseconds earlier than [externalTickTime]
     */
    var enableExternalTickTime: Boolean = false

    /**
     * Set this value to the current external seek time.
     * All jobs that where submitted more than [bufferNanos] nanoseconds before
     * this externalTickTime will be ignored.
     *
     * Only used if [enableExternalTickTime] is set to true.
     */
    var externalTickTime: Long = 0

    /**
     * If a track is muted it will not be able to play audio but it is still replaying
     */
    var muted: Boolean = false

    // internal pointer to the current audio track offset
    private var offset: Int = 0
    private var bufferIndex = 0
    private var currentIndex = 0

    // Playback Head Position emulation
    private var playStartNanos: Long = 0
    /**
     * The byte size of the minimum buffer over the sample rate, computed once from the
     * constructor's sampleRate. Multiplying first keeps the Long from truncating: 1_000_000_000 *
     * 7680 / 48000 = 160_000_000.
     */
    private val bufferNanos = 1L.convert(TimeUnit.SECONDS, TimeUnit.NANOSECONDS) *
        AudioTrack.getMinBufferSize(sampleRate, CHANNEL_OUT_STEREO, ENCODING_PCM_16BIT) /
        sampleRate


    /**
     * Holds at most 5 chunks. write() blocks once the queue is full, which throttles the producer.
     */
    private val queue = LinkedBlockingQueue<SampleInfo>(5)
    /**
     * One sample of zero. The timestamp -1 marks a buffer with no presentation time.
     */
    private val silence = SampleInfo(shortArrayOf(0), -1)
    /**
     * Holds the current and the previous buffer, so a negative index can read the tail of the
     * previous one across the swap.
     */
    private val buffers = Array(2) { silence }

    // internal helper function
    private fun readSample(i: Int): Short {
      var index = i + offset
      val buffers = buffers
      if (index < 0) {
        // read from the end of the previous buffer
        return buffers[(bufferIndex + 1) % 2].samples.let { it[it.size + index] }
      } else if (index >= buffers[bufferIndex].samples.let { it.size }) {
        //Swap to next
        offset -= buffers[bufferIndex].samples.size
        //reset index to bridge the gap

        bufferIndex = (++bufferIndex) % 2

        // Waits at most 1 ns, so the mixer thread never stalls. On underrun it plays silence.
        buffers[bufferIndex] = queue.poll(1, TimeUnit.NANOSECONDS) ?: silence
        if (buffers[bufferIndex].presentationTimeUs >= 0) {
          playbackBaseNanos = buffers[bufferIndex].presentationTimeUs * 1000
          playStartNanos = System.nanoTime()
        } else {
          // With no timestamp, the position stops advancing and stays at playbackBaseNanos.
          playStartNanos = -1
        }
        index = i + offset
      }
      currentIndex = index

      return buffers[bufferIndex].samples[index]
    }

    // internal helper function
    internal fun get16BitSamples(buffer: ShortArray, destinationSampleRate: Int): Boolean {
      // Resumes from the last index read in the previous chunk.
      offset = currentIndex
      // Source samples per output sample. For example, 44100 / 48000 = 0.91875.
      val samplingStep = sampleRate / destinationSampleRate.toFloat()

      for (i in buffer.indices) {
        val value: Short

        if (samplingStep == 1f) {
          // Same sampling rate
          value = readSample(i)
        } else {
          // Linear interpolation, needed for samples with different sampling rate.
          val localSampleIndexF = i * samplingStep
          // For i = 3 this gives 2.75625, which reads indices 2 and 3 with weights 0.24375 and
          // 0.75625.
          val scale = localSampleIndexF - floor(localSampleIndexF)
          val localSampleIndexC = ceil(localSampleIndexF).toInt()

          value = ((1 - scale) * readSample(localSampleIndexF.toInt()) + scale * readSample(localSampleIndexC)).toInt().toShort()
        }
        buffer[i] = value
        // Samples are still consumed while muted, so the track keeps advancing in time.
        if (muted) {
          buffer[i] = 0
        }
      }
      return true
    }


    /**
     * Add samples from the provided array to the playback queue
     *
     * @param audioData The sample array
     * @param presentationTimeUs The presentation time of this sample
     */
    @Throws(InterruptedException::class)
    fun write(audioData: ShortArray, presentationTimeUs: Long): Int {
      // Compares in nanoseconds. With a tick of 5_000_000_000 and a bufferNanos of 160_000_000,
      // chunks before 4.84 s are dropped but still reported as written.
      if (enableExternalTickTime && presentationTimeUs * 1000 < externalTickTime - bufferNanos) {
        return audioData.size
      }
      queue.put(SampleInfo(audioData, presentationTimeUs))
      return audioData.size
    }

    /**
     * Start placing this Track in the mixer.
     */
    fun play() {
      // The head is reset only when the track was not already in the mixer.
      if (playTrack(this)) {
        playStartNanos = -1
      }
    }

    /**
     * Flush all samples from the playback queue
     */
    fun flush() {
      queue.clear()
    }

    /**
     * Stops this track from playback and remove it the mixer.
     */
    fun stop() {
      stopTrack(this)
    }

    /**
     * Release this Track in the mixer.
     * Do nothing.
     */
    fun release() {}

    /**
     * Reset the playback head of this Track.
     */
    fun reloadStaticData() {
      playStartNanos = -1
    }

    /**
     * The current playback state of this Track.
     * The state can be one of these [android.media.AudioTrack.PLAYSTATE_STOPPED], [android.media.AudioTrack.PLAYSTATE_PLAYING]
     *
     * @return playback state
     */
    fun getPlayState(): Int {
      val lock = trackLock.readLock()
      lock.lock()
      try {
        return if (tracks.contains(this)) AudioTrack.PLAYSTATE_PLAYING else AudioTrack.PLAYSTATE_STOPPED
      } finally {
        lock.unlock()
      }
    }

    /**
     * @return current remaining capacity of the internal sample buffer in frames
     */
    fun getRemainingCapacity(): Int = queue.remainingCapacity()

    /**
     * Returns the state of the whole audio track in the mixer.
     *
     * @return the state of the mixer's [android.media.AudioTrack]
     */
    fun getState(): Int = audioTrack.state

    // base presentation time of the current buffer in nanoseconds
    private var playbackBaseNanos: Long = -1

    /**
     * The current playback position in nanoseconds.
     *
     * @see [MultiAudio.getPlaybackHeadPosition]
     */
    fun getPlaybackPositionInNano(): Long {
      return when {
        playStartNanos >= 0 -> (System.nanoTime() - playStartNanos) + playbackBaseNanos
        else -> playbackBaseNanos
      }
    }

    /**
     * The estimated presentation time of the current playback head position in nanoseconds
     * This represent the equivalent value to
     * [android.media.MediaCodec.BufferInfo.presentationTimeUs]
     * of the audio data currently playing.
     *
     * @return presentation time
     */
    fun getPresentationTimeInNanoseconds(): Double {
      return getPlaybackHeadPosition() * 1_000_000_000.0 / outputSampleRate
    }
  }

  /**
   * The current playback head position regarding the sampling rate of the audio track in nanoseconds.
   *
   * @return the int32 number of PCM frames already presented since creation of the track
   */
  fun getPlaybackHeadPosition(): Int {
    val unsafeAudioTack: AudioTrack = audioTrack
    return if (unsafeAudioTack.playState == AudioTrack.PLAYSTATE_PLAYING) {
      unsafeAudioTack.playbackHeadPosition // The number of PCM frames played since audio track creation. [0 , (2^32)-1]
    } else 0
  }

  /**
   * The current playback state of the [MultiAudio] as Kotlin enums
   */
  val playState: State
    get() = State.get(audioTrack.playState)

  /**
   * Creates a new Track on this mixer.
   */
  private fun internalCreateTrack(sampleRate: Int): Track {
    return Track(sampleRate)
  }

  /**
   * Play the track.
   */
  private fun playTrack(track: Track): Boolean {
    val readLock = trackLock.readLock()
    // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so read holds are
    // released first to avoid deadlock. If this thread already holds the write lock, nothing is
    // released.
    val readLockCount = if (trackLock.writeHoldCount == 0) trackLock.readHoldCount else 0
    repeat(readLockCount) {
      readLock.unlock()
    }

    val writeLock = trackLock.writeLock()
    writeLock.lock()
    try {
      val hasChanged = tracks.add(track)
      // The mixer is started only when the set actually grew and the output is not already
      // playing.
      if (hasChanged && audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
        mixerThread.acquireAndGenerate()
      }
      return hasChanged
    } finally {
      repeat(readLockCount) {
        // The read locks are taken back before the write lock is released. This is a permitted
        // downgrade.
        readLock.lock()
      }
      writeLock.unlock()
    }
  }

  /**
   * Stop the track.
   */
  private fun stopTrack(track: Track): Unit {
    val readLock = trackLock.readLock()
    val readLockCount = if (trackLock.writeHoldCount == 0) trackLock.readHoldCount else 0
    repeat(readLockCount) {
      readLock.unlock()
    }

    val writeLock = trackLock.writeLock()
    writeLock.lock()
    try {
      tracks.remove(track)
      // The mixer loop also ends by itself once the set is empty.
      if (tracks.size <= 0 && audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
        // pause the output once the last track is gone
        mixerThread.destroy { audioTrack.pause() }
      }

    } finally {
      repeat(readLockCount) {
        readLock.lock()
      }
      writeLock.unlock()
    }
  }

  /**
   * The implementation of [MultiAudio] playback state as Kotlin enum
   */
  enum class State(val value: Int) {
    PAUSED(AudioTrack.PLAYSTATE_PAUSED),
    PLAYING(AudioTrack.PLAYSTATE_PLAYING),
    STOPPED(AudioTrack.PLAYSTATE_STOPPED);

    companion object {
      /**
       * Any play state other than these three throws.
       */
      fun get(value: Int) = when (value) {
        AudioTrack.PLAYSTATE_STOPPED -> STOPPED
        AudioTrack.PLAYSTATE_PAUSED -> PAUSED
        AudioTrack.PLAYSTATE_PLAYING -> PLAYING
        else -> throw RuntimeException()
      }
    }


  }
}
