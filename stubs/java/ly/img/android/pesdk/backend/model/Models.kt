// Stand-ins for the editor SDK's model interfaces (served nowhere).
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource

/** Resolves assets of one kind from data, e.g. stickers named in a serialized settings list. */
interface AssetResolver<T> {
    val resolverId: String
    fun createNewResolver(data: Map<String, String>): AssetResolver<T>
}

interface IVideoPart {
    var videoSource: VideoSource
    var trimStartInNanoseconds: Long
    var trimEndInNanoseconds: Long
}

fun interface CompositionPartUpdateListener {
    fun onCompositionPartTrimUpdated(part: CompositionPart)
}

/** One video of a composition, placed on the composition's time line. */
interface CompositionPart {
    val videoSource: VideoSource
    val audioSource: AudioSource
    var trimStartInNano: Long
    var trimEndInNano: Long
    val durationInNano: Long
    val trimDurationInNano: Long
    val globalStartInNano: Long
    val globalEndInNano: Long
    val isLast: Boolean
    val isTrimmed: Boolean
    fun getGlobalPresentationTimeInNano(timeInNano: Long): Long
    fun getInternalPresentationTimeInNano(timeInNano: Long, clampToTrim: Boolean = false): Long
    fun addListener(listener: CompositionPartUpdateListener)
    fun removeListener(listener: CompositionPartUpdateListener)
}

/** A read-only list view over a size and an item getter. */
class DelegateList<T>(private val count: () -> Int, private val item: (Int) -> T) : AbstractList<T>() {
    override val size: Int get() = count()
    override fun get(index: Int): T = item(index)
}
