/*
 * Builds a WebView that fills its parent for the given Context, with JavaScript, DOM storage and
 * wide-viewport layout enabled.
 */
package com.jalrovio.android.module.evdemex.ui.screen.livestream

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

internal object WebViewFactory : ((Context) -> WebView) {
    override fun invoke(context: Context): WebView =
        WebView(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
            with(settings) {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                domStorageEnabled = true
            }
        }
}
