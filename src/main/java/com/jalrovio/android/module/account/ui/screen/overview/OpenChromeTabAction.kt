package com.jalrovio.android.module.account.ui.screen.overview

import android.content.Context

import com.jalrovio.android.module.common.ui.util.openChromeTab

/**
 * Callback that opens the URL given at construction through openChromeTab, using the stored
 * context.
 */
internal class OpenChromeTabAction(
    private val context: Context,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        openChromeTab(context, url)
    }
}
