/*
 * Private no-argument function object; calling it does nothing, returning Unit.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

private object EmptyUnitAction : () -> Unit {
    override fun invoke() = Unit
}
