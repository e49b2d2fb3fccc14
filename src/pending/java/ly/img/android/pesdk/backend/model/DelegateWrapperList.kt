/*
 * Presents a raw list as a read-only list of wrappers, followed by a fixed number of extra end
 * items. Raw items are wrapped lazily on first access and the wrapper is cached, so repeated reads
 * return the same wrapper. Change callbacks are passed through to the raw list when it is an
 * IDataSource. releaseWrapperCache disposes and drops the cached wrappers.
 */
package ly.img.android.pesdk.backend.model

import java.util.WeakHashMap
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.backend.model.chunk.Resettable
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.IDataSource

open class DelegateWrapperList<RawType, WrapperType>(
    val list: List<RawType>,
    extraItem: ((position: Int) -> WrapperType)? = null,
    private val extraEndItemCount: Int = 0,
    val wrap: (rawItem: RawType) -> WrapperType,
    val useEqualsInsteadOfSame: Boolean = true
) : List<WrapperType>, IDataSource {

    /**
     * Weak keys let entries vanish once a raw item is no longer referenced elsewhere; raw items
     * that are equal share one wrapper.
     */
    private val wrapperCache: WeakHashMap<RawType, WrapperType> = WeakHashMap()
    /**
     * Extra items are built once here, so later calls to get return these same instances.
     */
    private val extraItems: ArrayList<WrapperType> = if (extraItem != null) {
        ArrayList<WrapperType>(extraEndItemCount).apply {
            for (i in 0 until extraEndItemCount) {
                add(extraItem(i))
            }
        }
    } else {
        ArrayList<WrapperType>()
    }

    override fun iterator() = listIterator()
    override fun listIterator() = listIterator(0)
    /**
     * The cursor reads through get and the live size, so iteration sees items added to the raw
     * list.
     */
    override fun listIterator(index: Int) = object : ListIterator<WrapperType> {
        var cursor = index

        override fun hasNext() = size > cursor

        override fun hasPrevious() = cursor > 0

        override fun next() = get(cursor++)

        override fun nextIndex() = cursor

        override fun previous() = get(--cursor)

        override fun previousIndex() = cursor - 1

    }

    override fun addCallback(callback: DataSourceArrayList.Callback) {
        if (list is IDataSource)
            list.addCallback(callback)
    }

    override fun contains(element: WrapperType) = indexOf(element) != -1

    override fun containsAll(elements: Collection<WrapperType>): Boolean =
        elements.all {
            contains(it)
        }

    /**
     * Indices past the raw list map to extra items: with 3 raw and 2 extra items, index 4 returns
     * extraItems[1].
     */
    override fun get(index: Int): WrapperType {
        return when {
            index in list.indices -> {
                val rawItem = list[index]
                wrapperCache[rawItem] ?: run {
                    return wrap(rawItem).also {
                        wrapperCache[rawItem] = it
                    }
                }
            }
            else -> extraItems[index - list.size]
        }
    }

    /**
     * Compares with equals and goes through get, so searching wraps every item before the match.
     */
    override fun indexOf(element: WrapperType): Int {
        return (0 until size).firstOrNull { this[it] == element } ?: -1
    }

    override fun isEmpty(): Boolean {
        return size < 1
    }

    override fun lastIndexOf(element: WrapperType): Int {
        return (lastIndex downTo 0).firstOrNull { this[it] == element } ?: -1
    }

    /**
     * Only the first matching interface is applied, checked in the order Recyclable, Releasable,
     * Resettable.
     */
    fun releaseWrapperCache() {
        for (wrapWrapper in wrapperCache.values) {
            when (wrapWrapper) {
                is Recyclable -> wrapWrapper.recycle()
                is Releasable -> wrapWrapper.release()
                is Resettable -> wrapWrapper.reset()
            }
        }
        wrapperCache.clear()
    }

    override fun removeCallback(callback: DataSourceArrayList.Callback) {
        if (list is IDataSource)
            list.removeCallback(callback)
    }

    /**
     * Returns a copy, not a view; fromIndex equal to toIndex gives an empty list.
     */
    override fun subList(fromIndex: Int, toIndex: Int): List<WrapperType> {
        val size = toIndex - fromIndex
        return ArrayList<WrapperType>(size).apply {
            for (i in 0 until size) {
                add(this@DelegateWrapperList[fromIndex + i])
            }
        }
    }

    override val size: Int
        get() = list.size + extraEndItemCount
}
