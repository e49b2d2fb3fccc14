/*
 * Maps an indexed event to its id and ignores the index, so the item's position never changes the
 * result.
 */
package com.jalrovio.android.module.stream.ui.screen.event

import com.jalrovio.android.module.stream.data.StreamEvent

private object StreamEventIdSelector : (Int, StreamEvent) -> Any {
    override fun invoke(index: Int, value: StreamEvent): Any = value.id
}
