/*
 * Supplies a single stateless Function0 instance whose invoke does nothing.
 */
package com.jalrovio.android.module.common.ui.component

private object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // No-op
    }
}
