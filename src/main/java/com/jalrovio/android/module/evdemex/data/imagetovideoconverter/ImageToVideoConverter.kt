/*
 * Turns a list of image URIs into an MP4 in the module's cache directory, and converts single
 * images to JPEG. convertImagesToVideo drives ImageVideoEncoder and reports progress through a
 * callback, while convertToJpeg reports through a Flow. Both reach Android services through a
 * Context that Koin injects once and getContext reads.
 */
package com.jalrovio.android.module.evdemex.data.imagetovideoconverter

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.net.toUri
import com.jalrovio.android.module.evdemex.KOIN_QUALIFIER
import com.jalrovio.android.module.evdemex.data.utils.ImageUtils
import com.jalrovio.android.module.evdemex.ui.utils.getCacheDirEvdeMex
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object ImageToVideoConverter : KoinComponent {
    /**
     * Runs on Dispatchers.Default and returns the absolute path of the written MP4. The callback's
     * Throwable is always null, failures reach the caller as exceptions, and 1f is reported only
     * after encoding succeeds.
     */
    suspend fun convertImagesToVideo(
        imageUris: List<Uri>,
        outputVideoDurationMilli: Long,
        progressListener: (Float, Throwable?) -> Unit,
    ): String = withContext(Dispatchers.Default) {
        val cacheDir = getContext().getCacheDirEvdeMex()
        val tempVideo = File("${cacheDir.path}${File.separator}${System.currentTimeMillis()}.mp4")
        val imageSizes = ImageUtils.loadImageSizes(imageUris, getContext())
        // Keeps the last fraction reported by the first pass so the retry can scale from it.
        var progress = 0f
        try {
            try {
                ImageVideoEncoder(outputVideoDurationMilli)
                    .encode(
                        outputVideoPath = tempVideo.absolutePath,
                        imageUris = imageUris,
                        imageSizes = imageSizes,
                    ) {
                        progress = it
                        progressListener(progress, null)
                    }
            } catch (e: FrozenFrameException) {
                Timber.e(e)
                // Retry with the last frame repeated; progress continues from where the first pass stopped.
                ImageVideoEncoder(
                    outputVideoDurationMilli,
                    repeatLastFrame = true
                )
                    .encode(
                        outputVideoPath = tempVideo.absolutePath,
                        imageUris = imageUris,
                        imageSizes = imageSizes,
                    ) {
                        // If the first pass stopped at 0.4, a retry value of 0.5 reports 0.6 * 0.5
                        // + 0.4 = 0.7.
                        progressListener((1f - progress) * it + progress, null)
                    }
            }
        } catch (e: Throwable) {
            Timber.e(e)
            throw e
        }
        progressListener(1f, null)
        tempVideo.absolutePath
    }

    /**
     * Emits null first, then one URI: the input itself when it is already JPEG or when any step
     * fails, otherwise the file URI of a new JPEG in the cache directory.
     */
    fun convertToJpeg(imageUri: Uri): Flow<Uri?> = flow {
        emit(null)
        val result: Uri = try {
            val mimeType = getMimeType(getContext(), imageUri)
            // A null MIME type also takes the conversion branch.
            if (mimeType != "image/jpg" && mimeType != "image/jpeg") {
                val cacheDir = getContext().getCacheDirEvdeMex()
                val jpegFile = File("${cacheDir.path}${File.separator}${System.currentTimeMillis()}.jpg")
                var bitmap =
                    MediaStore.Images.Media.getBitmap(getContext().contentResolver, imageUri)
                val rotate = ImageUtils.getImageOrientation(imageUri, getContext())
                // Rotates only when the angle is not a whole turn: 90 rotates, while 0 or 360
                // keeps the decoded bitmap.
                if (rotate % 360 != 0) {
                    val matrix = Matrix().apply { postRotate(rotate.toFloat()) }
                    bitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                }
                val stream = FileOutputStream(jpegFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
                jpegFile.toUri()
            } else {
                imageUri
            }
        } catch (exp: Throwable) {
            Timber.e(exp)
            imageUri
        }
        emit(result)
    }

    /**
     * Koin resolves the Context with the module qualifier on first access, not when the object is
     * created.
     */
    private val contextLazy: Lazy<Context> = inject(KOIN_QUALIFIER)

    fun getContext(): Context = contextLazy.value

    /**
     * Content URIs are looked up through the ContentResolver. Any other scheme is matched by the
     * lowercased file extension taken from the URI string.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        return if (
            ContentResolver.SCHEME_CONTENT.equals(uri.scheme)
        ) {
            context.contentResolver.getType(uri)
        } else {
            val extensionUrl = MimeTypeMap.getFileExtensionFromUrl(
                uri.toString()
            )

            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extensionUrl.lowercase(Locale.getDefault())
            )
        }
    }
}
