/*
 * Fills the short-description state for the keepsake screen from the repository's product flow. It
 * reads the loaded order from the collected order state, takes its orderId and collects the
 * product flow into a ProductDescriptionCollector. The suspend call therefore lasts until that
 * flow completes or the calling LaunchedEffect is cancelled.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlin.Lazy
import kotlin.Result

class ProductDescriptionLoader(private val label: MutableState<String?>, private val orderState: State<Result<OrderDetails>?>, private val repository: Lazy<EvdeMexRepository>) {
    suspend fun load() {
        // A label that is already set skips the lookup, so a later change of order keeps the
        // earlier description.
        if (label.value == null) {
            val order = orderState.value?.getOrNull()
            if (order != null) {
                val orderId = orderState.value?.getOrNull()?.orderId
                if (orderId != null) {
                    // collect suspends here; each emission overwrites the label through the
                    // collector.
                    repository.value.product(orderId).collect(ProductDescriptionCollector(label))
                }
            }
        }
    }
}
