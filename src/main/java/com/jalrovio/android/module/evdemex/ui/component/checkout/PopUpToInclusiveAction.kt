/*
 * PopUpTo option block that makes the pop remove the target destination as well.
 */
package com.jalrovio.android.module.evdemex.ui.component.checkout

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusiveAction : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
