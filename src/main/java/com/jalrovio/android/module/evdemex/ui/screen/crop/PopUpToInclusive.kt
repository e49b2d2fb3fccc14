/*
 * Reusable `popUpTo` option block that sets `inclusive`, so the target destination is also popped.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.navigation.PopUpToBuilder

internal class PopUpToInclusive : Function1<PopUpToBuilder, Unit> {
	override fun invoke(builder: PopUpToBuilder) {
		builder.inclusive = true
	}
	companion object {
		val instance: PopUpToInclusive = PopUpToInclusive()
	}
}
