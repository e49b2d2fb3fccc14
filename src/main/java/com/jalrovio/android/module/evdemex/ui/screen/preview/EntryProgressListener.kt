/*
 * Reports progress for one Uri entry by marking it visible and passing its key and the progress to
 * an optional callback.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import android.net.Uri
import androidx.compose.runtime.MutableState

private class EntryProgressListener(
    private val onChange: ((Uri, Long) -> Unit)?,
    private val entry: Map.Entry<Uri, List<Uri>>,
    private val visibleState: MutableState<Boolean>
) {
    operator fun invoke(progress: Number) {
        // Fractions are dropped, so a progress of 2.9 becomes 2.
        val value = progress.toLong()
        visibleState.value = true
        onChange?.invoke(entry.key, value)
    }
}
