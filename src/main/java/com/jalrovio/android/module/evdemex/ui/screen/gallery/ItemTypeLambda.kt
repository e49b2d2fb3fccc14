package com.jalrovio.android.module.evdemex.ui.screen.gallery

import com.jalrovio.android.module.evdemex.data.MediaFile

/**
 * Every valid index maps to null, so all items share one type.
 */
private class ItemTypeLambda(private val items: List<MediaFile>) : (Int) -> Any? {
    // Items have no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
