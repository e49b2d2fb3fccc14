/*
 * Downloads a URL into a subdirectory of the app cache on the IO dispatcher and returns a content
 * Uri for the file through the app's FileProvider, or null after logging any failure.
 */
package com.jalrovio.android.module.common.utils

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.nio.channels.Channels

suspend fun downloadFile(
    url: String,
    context: Context,
    directory: String,
    fileName: String? = null
): Uri? = withContext(Dispatchers.IO) {
    // Without an explicit name, the file name is guessed from the URL alone.
    val name = fileName ?: URLUtil.guessFileName(url, null, null)

    val path = File(context.cacheDir, directory)
    path.mkdirs()
    val outputFile = File(path, name)

    try {
        URL(url).openStream().use { input ->
            Channels.newChannel(input).use { rbc ->
                FileOutputStream(outputFile).use { fos ->
                    fos.channel.transferFrom(rbc, 0, Long.MAX_VALUE)
                }
            }
        }

        // The authority must match a provider declared as packageName plus ".fileprovider", or
        // getUriForFile throws and null is returned.
        return@withContext FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            outputFile
        )
    } catch (t: Throwable) {
        Timber.e(t)
        return@withContext null
    }
}
