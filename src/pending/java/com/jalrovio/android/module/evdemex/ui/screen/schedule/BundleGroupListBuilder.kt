/*
 * Adds one lazy list item per bundle time slot group from the state. Each item's content gets the
 * groups list, the state, both action callbacks, the captured index and the group selection
 * callback, so a row can fire any of them. The content type is built from the same groups list.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import com.jalrovio.android.module.evdemex.data.TimeSlotGroup

/**
 * The index is one value fixed at construction and given unchanged to every item; it is not the
 * item position.
 */
class BundleGroupListBuilder(
    val state: ScheduleState,
    val onPrimaryAction: () -> Unit,
    val index: Int,
    val onSecondaryAction: () -> Unit,
    val onGroupSelected: (TimeSlotGroup) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Reading the groups once ties the item count, content type and item content to the same
        // list reference.
        val groups = state.bundleTimeSlotGroups
        // A null key makes Compose identify each item by its position.
        p1.items(
            count = groups.size,
            key = null,
            contentType = PackageGroupType(groups),
            // Item content is a tracked composable lambda with a fixed group key.
            itemContent = composableLambdaInstance(
                -1091073711,
                true,
                PackageGroupContent(
                    groups,
                    state,
                    onPrimaryAction,
                    index,
                    onSecondaryAction,
                    onGroupSelected
                )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
