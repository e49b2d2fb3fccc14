/*
 * Wraps one fixed ViewModelOwner as a function returning that same owner every call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import org.koin.androidx.viewmodel.ViewModelOwner

internal class ViewModelOwnerProvider(
	private val owner: ViewModelOwner
) : () -> ViewModelOwner {

	override fun invoke() = owner
}
