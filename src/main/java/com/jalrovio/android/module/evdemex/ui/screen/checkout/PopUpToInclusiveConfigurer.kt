/*
 * Marks a popUpTo as inclusive, so the target destination is popped too.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import androidx.navigation.PopUpToBuilder

object PopUpToInclusiveConfigurer : (PopUpToBuilder) -> Unit {

    override operator fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
