/*
 * Turns a key function taking index and item into an index-only function by reading items[index]
 * on each call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import com.jalrovio.android.module.evdemex.data.MediaFile

private class ItemKeyLambda(
    private val itemKey: (Int, MediaFile) -> Any,
    private val items: List<MediaFile>,
) : (Int) -> Any {
    override fun invoke(index: Int) = itemKey(index, items[index])
}
