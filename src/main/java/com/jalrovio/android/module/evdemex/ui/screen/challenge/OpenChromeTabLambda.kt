package com.jalrovio.android.module.evdemex.ui.screen.challenge

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.ui.util.openChromeTab

/*
 * open chrome tab for the given position in the text
 */
class OpenChromeTabLambda(
    private val context: Context, private val text: AnnotatedString
) : (Int) -> Unit {

    /**
     * Forwards the received Int unchanged to openChromeTab, along with the stored context and
     * text.
     */
    override fun invoke(offset: Int) {
        openChromeTab(context, offset, text)
    }
}
