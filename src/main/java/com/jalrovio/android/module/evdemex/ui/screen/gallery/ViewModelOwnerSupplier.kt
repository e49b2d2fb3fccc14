/*
 * Returns the ViewModelOwner given at construction each time it is invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

import org.koin.androidx.viewmodel.ViewModelOwner

@Suppress("DEPRECATION")
private class ViewModelOwnerSupplier(private val owner: ViewModelOwner) : () -> ViewModelOwner {
    override fun invoke() = owner
}
