/*
 * A text callback that does nothing, for fields that must ignore edits.
 */
package com.jalrovio.android.module.account.ui.screen.profile

object EmptyStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
