/*
 * Writes each emitted product's short description into the given state; a null product or
 * description sets it back to null.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import kotlinx.coroutines.flow.FlowCollector

class ProductDescriptionCollector(private val label: MutableState<String?>) : FlowCollector<EvdeMexProduct?> {
    override suspend fun emit(value: EvdeMexProduct?) {
        label.value = value?.shortDescription
    }
}
