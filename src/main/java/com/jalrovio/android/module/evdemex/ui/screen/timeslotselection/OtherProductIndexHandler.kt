package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

/**
 * Lets a view that reports clicks by index select a product by its name, resolving the presenter
 * only on click.
 */
class OtherProductIndexHandler(
    private val productName: String,
    private val presenter: Lazy<TimeSlotSelectionPresenter>,
) : Function1<Int, Unit> {
    // The clicked index is ignored; the product name captured at creation is used.
    override fun invoke(clickedIndex: Int) =
        presenter
            .value
            .trigger(TimeSlotSelectionAction.OtherProductSelected(productName))
}
