// Stand-ins for the editor SDK's PCM helpers (served nowhere): sample index/time conversion, a
// reusable array cache and array clearing.
package ly.img.android.pesdk.utils

object PCMAudioData {
    /** Index of the sample per channel at [nanoTime]. */
    @JvmStatic
    fun nanoTimeToSampleIndex(nanoTime: Long, sampleRate: Int): Long = nanoTime * sampleRate / 1_000_000_000L

    @JvmStatic
    fun sampleIndexToNanoTime(sampleIndex: Long, sampleRate: Int): Long = sampleIndex * 1_000_000_000L / sampleRate
}

/** Holds one cached value; [finalize] is called for a value that is replaced. */
class ConditionalCache<T>(var finalize: (T) -> Unit = {}) {
    var cache: T? = null

    @Suppress("PropertyName")
    val _bound = Bound(this)

    class Bound<T>(val parent: ConditionalCache<T>) {
        var reuseCache = false
    }
}

object FastArrayOp {
    @JvmStatic
    fun clear(array: ShortArray) = array.fill(0)
}
