/*
 * Holds the cells for one hour; the cell list is mutable, so it can change in place.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection.dailytimeslotselection

data class UIRow(
    val hour: Int,
    val cells: MutableList<UICell>
)
