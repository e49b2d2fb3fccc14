/*
 * Binds one entry to a click handler, so a parameterless invoke passes that entry on.
 */
package com.jalrovio.android.module.common.ui.component

private class EntryClickAction(
    private val onEntryClick: (SecondaryCardView.Entry) -> Unit,
    private val entry: SecondaryCardView.Entry
) : Function0<Unit> {
    override fun invoke() {
        onEntryClick(entry)
    }
}
