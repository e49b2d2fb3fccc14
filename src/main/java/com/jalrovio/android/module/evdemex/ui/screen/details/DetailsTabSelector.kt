/*
 * Turns a tab click into a SelectTab action on the presenter, ignoring the tab title.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import kotlin.Lazy

class DetailsTabSelector(
    private val presenter: Lazy<DetailsPresenter>
) : (Int, String) -> Unit {
    override fun invoke(index: Int, title: String) {
        presenter.value.trigger(DetailsAction.SelectTab(index))
    }
}
