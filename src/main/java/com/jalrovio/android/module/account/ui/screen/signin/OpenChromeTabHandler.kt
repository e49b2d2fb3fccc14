/*
 * Adapts an (Int) -> Unit tap callback, passing each tapped index to openChromeTab together with
 * the held context and annotated string.
 */
package com.jalrovio.android.module.account.ui.screen.signin

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.ui.util.openChromeTab

internal class OpenChromeTabHandler(
    private val context: Context,
    private val string: AnnotatedString
) : (Int) -> Unit {
    override fun invoke(index: Int) = openChromeTab(context, index, string)
}
