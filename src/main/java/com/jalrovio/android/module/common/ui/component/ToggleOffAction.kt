package com.jalrovio.android.module.common.ui.component

private class ToggleOffAction(
    private val callback: (Boolean) -> Unit
) : Function0<Unit> {
    /**
     * Always passes false, whatever the callback's previous state.
     */
    override fun invoke() {
        callback(false)
    }
}
