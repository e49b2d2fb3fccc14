/*
 * Suspending action that shares a URI using the product's share subject. A file URL is shared as
 * it is; any other URL is first downloaded under evdemex/share, and the downloaded result is
 * shared instead.
 */
package com.jalrovio.android.module.evdemex.ui.component

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.compose.runtime.MutableState
import com.jalrovio.android.module.common.utils.downloadFile
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import kotlinx.coroutines.CoroutineScope

internal class ShareDownloadCoroutine(
    private val uri: Uri,
    private val context: Context,
    private val details: EvdeMexProduct.ShareDetails,
    private val downloading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The check is on the URI's string form, so only URIs whose text is a file URL skip the
        // download.
        if (URLUtil.isFileUrl(uri.toString())) {
            share(uri, context, details.subject)
        } else {
            // Readers of this shared state see true while downloadFile runs.
            downloading.value = true
            // A null result from downloadFile shares nothing, and the flag is still reset to
            // false.
            downloadFile(uri.toString(), context, "evdemex/share")?.let {
                share(it, context, details.subject)
            }
            downloading.value = false
        }
    }
}
