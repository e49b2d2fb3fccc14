/*
 * Semantics block that exposes the ConstraintLayout Measurer as designInfoProvider, so design
 * tooling can read layout information from this node's semantics.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class HighlightSafezoneConstraintLayout1(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
