/*
 * Pop-up setting that also removes the target destination from the back stack.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.navigation.PopUpToBuilder

private val PopUpToInclusive = { it: PopUpToBuilder ->
    it.inclusive = true
}
