/*
 * Wraps the tap callback of ClickableText as a class of type (Int) -> Unit that holds the context
 * and the displayed text.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details.contestdetails

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.ui.util.openChromeTab

/**
 * Single class implementation of the onClick lambda
 */
class TermsLinkClickHandler(
    private val context: Context,
    private val annotatedText: AnnotatedString,
) : (Int) -> Unit {
    /**
     * Forwards the tapped offset to openChromeTab.
     */
    override fun invoke(position: Int) {
        openChromeTab(context, position, annotatedText)
    }
}
