/*
 * A shared () -> Unit callback whose invoke does nothing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
