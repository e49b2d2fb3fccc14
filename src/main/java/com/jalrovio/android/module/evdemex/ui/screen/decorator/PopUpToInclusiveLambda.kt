/*
 * Navigation popUpTo option that also removes the target destination.
 */
package com.jalrovio.android.module.evdemex.ui.screen.decorator

import androidx.navigation.PopUpToBuilder

internal val PopUpToInclusiveLambda: PopUpToBuilder.() -> Unit = { inclusive = true }
