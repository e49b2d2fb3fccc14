/*
 * Opens web links in a Custom Tab, either from a plain URL or from the "URL" annotation found at a
 * tapped offset of an AnnotatedString, and adds an infix list-membership check.
 */
package com.jalrovio.android.module.common.ui.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.text.AnnotatedString
import timber.log.Timber

public fun openChromeTab(context: Context, position: Int, annotatedString: AnnotatedString) {
    // Only the first "URL" annotation covering the offset is used; when none covers it, nothing
    // opens.
    annotatedString
        .getStringAnnotations("URL", position, position)
        .firstOrNull()
        ?.let { it.item?.let { url -> openChromeTab(context, url) } }
}

public fun openChromeTab(context: Context, url: String) {
    try {
        CustomTabsIntent.Builder()
            .build()
            .launchUrl(
                context,
                Uri.parse(url)
            )
    } catch (throwable: Throwable) {
        Timber.e(throwable)
    }
}

public infix fun <T> T.isIn(list: List<T>): Boolean = list.contains(this)
