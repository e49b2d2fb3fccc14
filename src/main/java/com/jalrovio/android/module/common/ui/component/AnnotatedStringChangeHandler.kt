/*
 * Adapts a plain String callback to an AnnotatedString handler: it passes on only the text and
 * always returns true.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.ui.text.AnnotatedString

internal class AnnotatedStringChangeHandler(
    private val onTextChange: (String) -> Unit,
) : (AnnotatedString) -> Boolean {
    override fun invoke(string: AnnotatedString): Boolean {
        onTextChange(string.text)
        return true
    }
}
