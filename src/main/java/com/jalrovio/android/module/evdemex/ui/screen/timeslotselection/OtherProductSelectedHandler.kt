package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

class OtherProductSelectedHandler(
    private val presenter: Lazy<TimeSlotSelectionPresenter>,
) : Function1<String, Unit> {
    /**
     * The id passed by the caller is forwarded as is, with no lookup or check.
     */
    override fun invoke(productId: String) =
        presenter.value.trigger(TimeSlotSelectionAction.OtherProductSelected(productId))
}
