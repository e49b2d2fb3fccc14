/*
 * Handles a tap on the banner caption. If the tapped character carries a "URL" annotation, that
 * URL opens in a Chrome tab; otherwise the banner's own linkUrl opens, if it has one.
 */
package com.jalrovio.android.app.ui.component

import android.content.Context

import androidx.compose.ui.text.AnnotatedString
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.jalrovio.android.app.data.HomeScreenBanner
import com.jalrovio.android.module.common.ui.util.openChromeTab

import kotlin.collections.firstOrNull

internal class CaptionClickHandler(
    private val string: AnnotatedString,
    scope: ConstraintLayoutScope,
    private val context: Context,
    private val banner: HomeScreenBanner,
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // A zero-length range at the offset matches only annotations covering that character, and
        // the first match wins.
        val annotation = string.getStringAnnotations("URL", offset, offset).firstOrNull()
        val url = annotation?.item
        if (annotation != null && url != null) {
            openChromeTab(context, url)
        } else {
            banner.linkUrl?.let { openChromeTab(context, it) }
        }
    }
}
