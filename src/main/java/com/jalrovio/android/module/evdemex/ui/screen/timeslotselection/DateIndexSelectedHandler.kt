/*
 * Passes the construction-time index to the callback, ignoring the clicked index.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

class DateIndexSelectedHandler(
    private val callback: (index: Int) -> Unit,
    private val index: Int,
) : Function1<Int, Unit> {
    override fun invoke(clickedIndex: Int) = callback(this.index)
}
