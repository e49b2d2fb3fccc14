package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

/**
 * Lets a view that reports clicks by index select a product by its id, resolving the presenter
 * only on click.
 */
class OtherProductIndexHandler(
    private val productId: String,
    private val presenter: Lazy<TimeSlotSelectionPresenter>,
) : Function1<Int, Unit> {
    // The clicked index is ignored; the product id captured at creation is used.
    override fun invoke(clickedIndex: Int) =
        presenter
            .value
            .trigger(TimeSlotSelectionAction.OtherProductSelected(productId))
}
