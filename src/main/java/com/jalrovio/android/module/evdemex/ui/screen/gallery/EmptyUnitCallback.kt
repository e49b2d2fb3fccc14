/*
 * Private zero-argument callback object whose invoke has no effect and yields Unit.
 */
package com.jalrovio.android.module.evdemex.ui.screen.gallery

private object EmptyUnitCallback : () -> Unit {
    override fun invoke() = Unit
}
