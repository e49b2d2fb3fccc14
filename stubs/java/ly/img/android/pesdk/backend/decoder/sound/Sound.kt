// Stand-ins for the editor SDK's audio decoding engine (served nowhere): the composition's PCM
// source and its player. No audio is decoded or played; the PCM source gives silence.
package ly.img.android.pesdk.backend.decoder.sound

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

class AudioCompositionPCMData(stateHandler: StateHandler, isPlayer: Boolean = true) {
    /** Fills [data] (interleaved, [channelCount] channels) from [sampleIndex] on; returns the next sample index. */
    fun readData(data: ShortArray, sampleIndex: Long, sampleRate: Int, channelCount: Int): Long {
        data.fill(0)
        return sampleIndex + data.size / channelCount
    }

    fun release() {}
}

class AudioSourcePlayer(stateHandler: StateHandler, pcmData: AudioCompositionPCMData, loop: Boolean, autoPlay: Boolean) {
    var isPlaying = false
        private set

    fun play() {
        isPlaying = true
    }

    fun pause() {
        isPlaying = false
    }

    fun stop() {
        isPlaying = false
    }

    fun release() = stop()
}
