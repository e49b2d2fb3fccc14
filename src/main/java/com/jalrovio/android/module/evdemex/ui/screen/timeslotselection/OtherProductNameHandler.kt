package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

class OtherProductNameHandler(
    private val presenter: Lazy<TimeSlotSelectionPresenter>,
) : Function1<String, Unit> {
    /**
     * The name passed by the caller is forwarded as is, with no lookup or check.
     */
    override fun invoke(productName: String) =
        presenter.value.trigger(TimeSlotSelectionAction.OtherProductSelected(productName))
}
