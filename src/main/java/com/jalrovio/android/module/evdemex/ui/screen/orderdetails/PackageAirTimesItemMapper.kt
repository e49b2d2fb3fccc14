package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

// Maps a list index to the value the mapper derives from the item at that index.
private class PackageAirTimesItemMapper(
    private val mapper: (Int) -> Any?,
    private val items: List<Int>,
) : (Int) -> Any? {
    /**
     * Passes the item stored at the index to the mapper, not the index itself. An index outside
     * the list throws.
     */
    override fun invoke(index: Int): Any? = mapper(items[index])
}
