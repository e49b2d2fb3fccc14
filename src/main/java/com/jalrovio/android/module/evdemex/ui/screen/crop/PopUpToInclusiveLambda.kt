/*
 * Marks the popUpTo target destination as inclusive, so it is popped as well.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusiveLambda : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
