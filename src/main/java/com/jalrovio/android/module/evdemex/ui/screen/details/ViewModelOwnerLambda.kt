/*
 * Wraps a fixed ViewModelOwner as a no-argument function that returns the same instance on every
 * call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerLambda(
    private val owner: ViewModelOwner
) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner = owner
}
