/*
 * Supplies the popUpTo block, setting inclusive, that ModalNavigator uses for profile setup.
 */
package com.jalrovio.android.app.ui.navigation

import androidx.navigation.PopUpToBuilder

object ProfileSetupPopUpToInclusive: (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.apply { inclusive = true }
    }
}
