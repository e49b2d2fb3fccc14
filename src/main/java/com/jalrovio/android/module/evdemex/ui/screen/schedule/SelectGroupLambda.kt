/*
 * Binds one TimeSlotGroup to a selection callback, so each call reports that same group.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import com.jalrovio.android.module.evdemex.data.TimeSlotGroup

class SelectGroupLambda(
    val onGroupSelected: (TimeSlotGroup) -> Unit,
    val group: TimeSlotGroup
) : () -> Unit {
    override fun invoke() {
        onGroupSelected(group)
    }
}
