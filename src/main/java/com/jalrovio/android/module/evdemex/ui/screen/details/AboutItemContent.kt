/*
 * Renders the about section of a lazy list item from the current details state. Each product field
 * is passed through, and the view gets a setter that raises the shared flag when contest details
 * are requested.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

class AboutItemContent(
    private val flag: MutableState<Boolean>,
    private val state: State<DetailsState>,
    private val minTimeSlotPrice: State<Int>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Every product field is null while no product is loaded, and remember keeps one setter
        // for each flag object.
        DetailsAboutView(
            howItWorksSteps = state.value.product?.imageUrls,
            inspirationAssets = state.value.product?.inspirationAssets,
            description = state.value.product?.description,
            contentTipsUrl = state.value.product?.contentCreationTipsUrl,
            termsHtml = state.value.product?.termsAndConditions,
            price = minTimeSlotPrice.value,
            showContestDetails = remember(flag) { ShowContestDetailsFlagSetter(flag) }
        )
    }
}
