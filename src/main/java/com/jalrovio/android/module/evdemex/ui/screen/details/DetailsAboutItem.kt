/*
 * Adds the about section to a lazy list item: a 20 dp gap, then DetailsAboutView fed from the
 * product in detailsState, with every product field passed as null while no product is loaded.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.DetailsAboutItem(
    contestDetailsVisible: MutableState<Boolean>,
    detailsState: State<DetailsState>
) {
    Spacer(modifier = Modifier.height(20.dp))
    // The contest action is remembered per state object, so recomposition reuses one
    // ShowContestDetailsAction, whose only effect is setting the flag to true.
    DetailsAboutView(
        howItWorksSteps = detailsState.value.product?.imageUrls,
        inspirationAssets = detailsState.value.product?.inspirationAssets,
        description = detailsState.value.product?.description,
        contentTipsUrl = detailsState.value.product?.contentCreationTipsUrl,
        termsHtml = detailsState.value.product?.termsAndConditions,
        null,
        showContestDetails = remember(contestDetailsVisible) { ShowContestDetailsAction(contestDetailsVisible) }
    )
}
