package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * This [List] filters items from another list [DataSourceArrayList] via an [Filter].
 *
 * **Note: The order of the items will not changed**.
 */
class FilteredDataSourceList<T>() : DataSourceArrayList<T>(), DataSourceArrayList.Callback {

  /**
   * Defaults to an empty list so the callbacks never see a null source. setSource swaps it and
   * moves the callback registration along with it.
   */
  @JvmField
  var source: DataSourceArrayList<T> = DataSourceArrayList()

  @JvmField
  var filter: Filter<T>? = null

  fun interface Filter<T> {
    fun itemShouldBeInList(item: T): Boolean
  }

  /**
   * Insert an item in the [FilteredDataSourceList] the conserve
   * the same order as the order in the [source] list
   */
  fun insertInSourceOrder(i: Int) {
    // Gets the item on the given  to insert
    val item = source[i]

    // iterate from on idx back to the begin of all items
    for (l in i - 1 downTo 0) {
      // with every step back we search the current item in the wrapperList
      val idxInWrapperList = indexOf(source[l])

      // if we get a hit, we can finished, because we found the prev item in our wrapperList
      if (idxInWrapperList > -1) {
        // so we move to the next position and return
        add(idxInWrapperList + 1, item)
        // Example: source [A, B, C, D], this list [A, D], i = 2. B is absent and A is at 0, so C
        // goes to index 1, giving [A, C, D].
        return
      }
    }

    // fallback, is there isn't anything left
    add(0, item)
  }

  /**
   * Refresh the state of this list from the [source] list.
   */
  fun invalidateWrapperList() {
    // save a local copy of the size
    val sourceSize = source.size

    // iterate over every item in this array
    for (i in 0 until sourceSize) {
      // get the item for the iteration
      val item = source[i]

      // get the item position in the FilteredDataSourceList
      val inWrapperList = contains(item)

      // check if the item should be into the this list
      val shouldBeIn = filter?.itemShouldBeInList(item) ?: true

      // Items whose membership already matches the filter are left where they are, so their order
      // is kept.
      if (shouldBeIn && !inWrapperList) {
        // Iterator it!
        insertInSourceOrder(i)
      } else if (!shouldBeIn && inWrapperList) {
        // remove it!
        remove(item)
      }
    }

    // Remove stale items from this list
    val wrapperSize = size
    var i = 0
    while (i < wrapperSize) {
      try {
        if (!source.contains(get(i))) {
          removeAt(i)
          // Reset the range, because we removed a item form the list,
          // so we changed the positions of the items after the removed item
          i -= 1
        }
      } catch (e: Exception) {
        // ignored, the index may be out of range after removals
      }
      i++
    }
  }


  /**
   * update all items from the [source] list.
   */
  override fun listInvalid(data: List<*>) {
    invalidateWrapperList()
  }

  override fun listItemsAdded(data: List<*>, from: Int, to: Int) {
    for (i in from until to) {
      listItemAdded(data, i)
    }
  }

  /**
   * Called before the source drops the item, so source[index] still resolves to the item that is
   * leaving.
   */
  override fun beforeListItemRemoved(data: List<*>, index: Int) {
    remove(source[index])
  }

  override fun beforeListItemsRemoved(data: List<*>, from: Int, to: Int) {
    // forward ranges of removed item
    for (i in from..to) {
      remove(source[i])
    }
  }

  override fun listItemsRemoved(data: List<*>, from: Int, to: Int) {
    // No need to act on this, the items are removed in beforeListItemsRemoved
  }

  override fun listItemAdded(data: List<*>, index: Int) {
    // get just added item
    val item = source[index]

    // A null filter accepts everything. Only an explicit false keeps the item out.
    if (filter?.itemShouldBeInList(item) == false) {
      // if is shouldn't be in list, we provide that !
      remove(item)
    } else {
      // insert it to the right position into the WrapperList
      insertInSourceOrder(index)
    }
  }

  override fun listItemRemoved(data: List<*>, index: Int) {
    // No need to act on this, the item is removed in beforeListItemRemoved
  }

  /**
   * update one item from the [source] list.
   */
  override fun listItemChanged(data: List<*>, index: Int) {
    // remove items that are no longer in the source list
    for (i in size - 1 downTo 0) {
      // Walking from the end means removeAt only shifts entries that were already checked.
      try {
        if (!source.contains(get(i))) {
          removeAt(i)
        }
      } catch (e: Exception) {
        // ignored
      }
    }

    // No filter means every source item belongs in this list.
    val shouldBeIn = filter?.itemShouldBeInList(source[index]) ?: true
    val inWrapperList = contains(source[index])

    if (shouldBeIn && !inWrapperList) {
      // add changed item to list
      insertInSourceOrder(index)
    } else if (!shouldBeIn && inWrapperList) {
      // remove changed item from list
      remove(source[index])
    }
  }

  /**
   * Set a new [Filter] to this instance
   */
  fun setFilter(filter: Filter<T>?) {
    this.filter = filter
    // Assigning the field directly skips this refresh. This setter re-runs the filter over the
    // whole source.
    invalidateWrapperList() // force to refresh the list state
  }

  /**
   * Set a new [source] list to this instance
   */
  fun setSource(list: DataSourceArrayList<T>) {
    // The identity check avoids registering the same callback twice on one list.
    if (source !== list) {
      source.removeCallback(this)
      source = list
      list.addCallback(this)
    }
  }
}
