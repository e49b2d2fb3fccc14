/*
 * Sets inclusive popping, so the pop-up target leaves the back stack too.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.navigation.PopUpToBuilder

private val PopUpToInclusiveBuilder = { it: PopUpToBuilder ->
    it.inclusive = true
}
