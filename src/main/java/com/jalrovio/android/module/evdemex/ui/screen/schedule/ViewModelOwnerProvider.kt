/*
 * Wraps a fixed Koin ViewModelOwner as a zero-argument function that returns the same instance on
 * every call.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(
    private val owner: ViewModelOwner
) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        return owner
    }
}
