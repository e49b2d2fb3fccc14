/*
 * A reusable popUpTo setting that also removes the target destination itself from the back stack.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.navigation.PopUpToBuilder

object PopUpToInclusiveBuilder : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }
}
