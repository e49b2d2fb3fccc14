/*
 * Opens the captured URL with openChromeTab and the captured context on each call, ignoring the
 * Int argument.
 */
package com.jalrovio.android.module.evdemex.ui.screen.schedule

import android.content.Context

import com.jalrovio.android.module.common.ui.util.openChromeTab

class OpenChromeTabLambda(val context: Context, val url: String) : (Int) -> Unit {
    override fun invoke(ignored: Int) {
        openChromeTab(context, url)
    }
}
