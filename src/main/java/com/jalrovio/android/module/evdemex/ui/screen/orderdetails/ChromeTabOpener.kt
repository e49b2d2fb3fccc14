/*
 * Wraps a context and annotated text as an (Int) -> Unit callback that passes each given text
 * position to openChromeTab.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.ui.util.openChromeTab

private class ChromeTabOpener(
    private val context: Context,
    private val text: AnnotatedString,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        openChromeTab(context, position, text)
    }
}
