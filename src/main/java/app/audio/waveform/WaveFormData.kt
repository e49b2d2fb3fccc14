/*
 * Pairs a time value with a list of waveform bytes, compared by value.
 */
package app.audio.waveform

data class WaveFormData(
    val time: Long,
    val waveForm: List<Byte>
)
