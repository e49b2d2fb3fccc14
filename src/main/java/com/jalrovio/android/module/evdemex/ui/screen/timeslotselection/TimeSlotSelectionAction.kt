/*
 * Lists, as a sealed hierarchy, every action the time slot selection screen can receive. Data
 * classes carry a payload such as products, inventory, an order, a date or a slot, while objects
 * are bare signals with no arguments.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.ProductInventory
import com.jalrovio.android.module.evdemex.data.TimeSlot

sealed class TimeSlotSelectionAction : Action {
    data class ProductsUpdated(val products: List<EvdeMexProduct>) : TimeSlotSelectionAction()
    /**
     * The order may be null, so whatever handles this must allow for there being no order.
     */
    data class OrderUpdated(val order: Order?) : TimeSlotSelectionAction()
    object UpdateOrder : TimeSlotSelectionAction()
    /**
     * Inventory arrives together with its current product, which may be null.
     */
    data class ProductInventoryUpdated(
        val productInventory: List<ProductInventory>,
        val currentProduct: EvdeMexProduct?
    ) : TimeSlotSelectionAction()
    object DismissUnavailableError : TimeSlotSelectionAction()
    data class SelectDateIndex(val index: Int) : TimeSlotSelectionAction()
    data class SelectCalendarDate(val year: Int, val month: Int, val day: Int) : TimeSlotSelectionAction()
    data class TimeSlotSelected(val timeSlot: TimeSlot) : TimeSlotSelectionAction()
    object NavigateLeft : TimeSlotSelectionAction()
    object NavigateRight : TimeSlotSelectionAction()
    data class OtherProductSelected(val otherProductId: String) : TimeSlotSelectionAction()
}
