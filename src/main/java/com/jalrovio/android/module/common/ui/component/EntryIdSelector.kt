/*
 * Returns the entry's id for any index; the index argument is ignored.
 */
package com.jalrovio.android.module.common.ui.component

private object EntryIdSelector : Function2<Int, SecondaryCardView.Entry, Any?> {
    override fun invoke(index: Int, entry: SecondaryCardView.Entry): Any? {
        return entry.id
    }
}
