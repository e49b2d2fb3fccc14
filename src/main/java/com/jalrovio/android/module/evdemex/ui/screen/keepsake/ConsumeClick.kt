/*
 * A click handler that does nothing when invoked.
 */
package com.jalrovio.android.module.evdemex.ui.screen.keepsake

internal object ConsumeClick : () -> Unit {
    override fun invoke() {
    }
}
