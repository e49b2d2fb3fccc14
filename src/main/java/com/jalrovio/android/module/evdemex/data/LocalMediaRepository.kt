/*
 * Builds a list of media folders from the device's image and video stores and publishes it through
 * a shared flow that replays the most recent list. Each call to loadLocalMedia, made directly or
 * on every resume of an activity passed to registerActivity, checks media permissions and queries
 * videos, then images, on the loading context. It turns the rows into one combined folder followed
 * by one folder per bucket, sorted by name. Collectors of localMedia receive only lists that were
 * actually emitted, so nothing arrives until a load succeeds.
 */
package com.jalrovio.android.module.evdemex.data

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalrovio.android.module.evdemex.MEDIA_PERMISSION_REQUIRED
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.utils.VideoUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Loads all available local media files into a [Flow] of folders.
 *
 * @param context The needed [Context] for fetching [android.content.ContentProvider].
 * @param loadingCoroutineContext The [CoroutineContext] used for loading the media.
 */
class LocalMediaRepository(
    val context: Context,
    val loadingCoroutineContext: CoroutineContext = Dispatchers.IO
) {

    /**
     * With a replay of one, a collector that subscribes late still receives the last emitted list
     * at once. Before the first successful load, there is nothing to replay, so collectors wait.
     */
    private val localMediaFlow = MutableSharedFlow<List<MediaFolder>>(replay = 1)

    /**
     * Delegates to [VideoUtils.checkForValidVideoDuration] and can be used to check if it's valid.
     */
    suspend fun checkForValidVideoDuration(
        tag: String,
        uri: Uri,
        product: EvdeMexProduct?
    ): VideoUtils.InvalidVideoDurationException? =
        VideoUtils.checkForValidVideoDuration(tag, context, uri, product)

    /**
     * Returns the flow of local media folders.
     *
     * To receive the latest available [MediaFolder] call [loadLocalMedia] before.
     *
     * @see localMediaFlow
     * @see loadLocalMedia
     */
    fun localMedia(): Flow<List<MediaFolder>> = localMediaFlow

    /**
     * Registers an [activity] so that local media is reloaded whenever it resumes.
     */
    fun registerActivity(activity: ComponentActivity) {
        // The observer calls loadLocalMedia on every resume, including the first. Each resume
        // therefore starts a full re-query and a fresh emission.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                loadLocalMedia()
            }
        })
    }

    /**
     * Loads local media files into [localMedia] flow.
     */
    fun loadLocalMedia(): Flow<List<MediaFolder>> {
        // Each call launches its own coroutine on the main dispatcher and returns at once.
        // Overlapping calls run independently, and the flow replays whichever list was emitted
        // last.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // If any required permission is missing, a warning is logged and the coroutine
                // ends without emitting. The flow then keeps its previous list, or stays empty if
                // none was emitted.
                if (MEDIA_PERMISSION_REQUIRED.any {
                        context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
                    }) {
                    Timber.w(
                        IllegalStateException(
                            "Permission $MEDIA_PERMISSION_REQUIRED is missing"
                        )
                    )
                    return@launch
                }

                // Videos are loaded before images, one after the other. Each loader switches to
                // loadingCoroutineContext itself, so only the queries leave the main thread.
                val videos = loadAllVideos()
                val images = loadAllImages()

                val allMediaLabel = context.getString(R.string.evdemex_gallery_all)
                // The combined folder holds all videos followed by all images, each part
                // newest-first on its own rather than merged by date. It always lists both media
                // types, even when either list is empty.
                val allMedia = MediaFolder(
                    bucketId = -2L,
                    name = allMediaLabel,
                    mediaFiles = videos + images,
                    mediaTypes = listOf(
                        MediaFile.Type.VIDEO,
                        MediaFile.Type.IMAGE
                    )
                )

                // Files are grouped by both bucket id and bucket name, so the same id under two
                // different names yields two folders. Within a group, videos precede images
                // because of the concatenation order. Example: videos and images both in bucket 7
                // named Camera end up in one folder, with the videos first.
                val bucketFolders = (videos + images).groupBy {
                    Pair(it.bucketId, it.bucketName)
                }.toMap().map { (info, files) ->
                    val hasImage = files.any { it.mediaType == MediaFile.Type.IMAGE }
                    val hasVideo = files.any { it.mediaType == MediaFile.Type.VIDEO }
                    // The types are appended in a fixed order, image before video. A folder with
                    // only videos gets [VIDEO], and a mixed folder gets [IMAGE, VIDEO].
                    var supportedMediaTypes = emptyList<MediaFile.Type>()
                    if (hasImage) {
                        supportedMediaTypes = supportedMediaTypes + MediaFile.Type.IMAGE
                    }
                    if (hasVideo) {
                        supportedMediaTypes = supportedMediaTypes + MediaFile.Type.VIDEO
                    }

                    MediaFolder(
                        bucketId = info.first,
                        name = info.second,
                        mediaFiles = files,
                        mediaTypes = supportedMediaTypes
                    )
                }

                // Sort the folders case-insensitively by name.
                val sortedFolders = bucketFolders.sortedBy { it.name.lowercase() }
                // The combined folder is always first, followed by the bucket folders sorted by
                // name. With no media at all, the emitted list holds just the combined folder with
                // no files.
                localMediaFlow.emit(listOf(allMedia) + sortedFolders)
            } catch (throwable: Throwable) {
                // Any failure while querying or building folders is logged, and nothing is emitted
                // for this call.
                Timber.e(throwable)
            }
        }

        // The same flow is returned for every call. The load finishes later, so a collector may
        // first receive the previously replayed list.
        return localMediaFlow
    }

    /**
     * Loads all images as [MediaFile]s, newest first.
     */
    private suspend fun loadAllImages() = withContext(loadingCoroutineContext) {
        val idCol = MediaStore.Images.ImageColumns._ID
        val nameCol = MediaStore.Images.ImageColumns.DISPLAY_NAME
        val dateAddedCol = MediaStore.Images.ImageColumns.DATE_ADDED
        val bucketIdCol = MediaStore.Images.ImageColumns.BUCKET_ID
        val bucketNameCol = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        // The file path from this column is used to confirm that each file exists and is non-empty
        // before it is listed.
        val dataCol = MediaStore.Images.Media.DATA

        val projection = arrayOf(idCol, nameCol, dateAddedCol, bucketIdCol, bucketNameCol, dataCol)

        // No filtering, all images are queried.
        val selection = null

        // Newest images first.
        val sortOrder = "$dateAddedCol DESC"

        // The resolver can return null instead of a cursor. In that case the elvis operator makes
        // the result an empty list. `use` closes the cursor after the rows are read.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            sortOrder
        )?.use { cursor ->

            val idColIndex = cursor.getColumnIndexOrThrow(idCol)
            val nameColIndex = cursor.getColumnIndexOrThrow(nameCol)
            val dateAddedColIndex = cursor.getColumnIndexOrThrow(dateAddedCol)
            val bucketIdColIndex = cursor.getColumnIndexOrThrow(bucketIdCol)
            val bucketNameColIndex = cursor.getColumnIndexOrThrow(bucketNameCol)
            val dataColIndex = cursor.getColumnIndexOrThrow(dataCol)

            // Rows are read in the query's date order, and the result is sorted again by the
            // converted timestamp. Equal timestamps keep their cursor order because the sort is
            // stable.
            buildList {
                while (cursor.moveToNext()) {
                    try {
                        val id = cursor.getLong(idColIndex)
                        val name = cursor.getString(nameColIndex)
                        val bucketName = cursor.getString(bucketNameColIndex)
                        val bucketId = cursor.getLong(bucketIdColIndex)
                        val filePathStr = cursor.getString(dataColIndex)
                        val file = File(filePathStr)
                        // A row is skipped without logging if its name or bucket name is null, if
                        // its file is missing, or if the file has a length of zero or less.
                        // Example: a row whose path points to a deleted file is dropped silently.
                        if (name == null || bucketName == null ||
                            !file.exists() ||
                            file.length() <= 0
                        ) {
                            // Skip broken files
                            continue
                        }

                        // DATE_ADDED is read as seconds since the epoch and converted into the
                        // system's current time zone.
                        val creationTimeStamp = OffsetDateTime.ofInstant(
                            Instant.ofEpochSecond(cursor.getLong(dateAddedColIndex)),
                            ZoneId.systemDefault()
                        )

                        // The content URI is the images table URI with the row id appended. It is
                        // built only after the row has passed the checks above.
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        val mediaType = MediaFile.Type.IMAGE

                        // Any exception thrown while reading a row, for example File receiving a
                        // null path, is caught by the per-row handler. That row is then logged and
                        // skipped, while the rest of the rows still load.
                        add(
                            MediaFile(
                                id = id,
                                name = name,
                                creationTimeStamp = creationTimeStamp,
                                uri = uri,
                                mediaType = mediaType,
                                bucketId = bucketId,
                                bucketName = bucketName,
                                filePath = filePathStr
                            )
                        )
                    } catch (exception: Throwable) {
                        // A file that cannot be read is logged and skipped.
                        Timber.e(exception)
                    }
                }
            }.sortedByDescending { it.creationTimeStamp }
        } ?: emptyList()
    }

    /**
     * Loads all videos as [MediaFile]s, newest first.
     */
    private suspend fun loadAllVideos(): List<MediaFile> = withContext(loadingCoroutineContext) {
        // This loader follows the same steps as loadAllImages, but it reads the video table and
        // its column names.
        val idCol = MediaStore.Video.VideoColumns._ID
        val nameCol = MediaStore.Video.VideoColumns.DISPLAY_NAME
        val dateAddedCol = MediaStore.Video.VideoColumns.DATE_ADDED
        val bucketIdCol = MediaStore.Video.VideoColumns.BUCKET_ID
        val bucketNameCol = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
        val dataCol = MediaStore.Video.Media.DATA

        val projection = arrayOf(idCol, nameCol, dateAddedCol, bucketIdCol, bucketNameCol, dataCol)

        // No filtering, all videos are queried.
        val selection = null

        // Newest videos first.
        val sortOrder = "$dateAddedCol DESC"

        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            sortOrder
        )?.use { cursor ->

            val idColIndex = cursor.getColumnIndexOrThrow(idCol)
            val nameColIndex = cursor.getColumnIndexOrThrow(nameCol)
            val dateAddedColIndex = cursor.getColumnIndexOrThrow(dateAddedCol)
            val bucketIdColIndex = cursor.getColumnIndexOrThrow(bucketIdCol)
            val bucketNameColIndex = cursor.getColumnIndexOrThrow(bucketNameCol)
            val dataColIndex = cursor.getColumnIndexOrThrow(dataCol)

            buildList {
                while (cursor.moveToNext()) {
                    try {
                        val id = cursor.getLong(idColIndex)
                        val name = cursor.getString(nameColIndex)
                        val bucketId = cursor.getLong(bucketIdColIndex)
                        val bucketName = cursor.getString(bucketNameColIndex)
                        val filePathStr = cursor.getString(dataColIndex)
                        // A null path makes the File constructor throw. The per-row handler below
                        // catches this, so only that video is logged and skipped.
                        val file = File(filePathStr)
                        if (name == null || bucketName == null ||
                            !file.exists() ||
                            file.length() <= 0
                        ) {
                            // Skip broken files
                            continue
                        }

                        // Timestamps are converted exactly as for images, so both kinds of file
                        // sort consistently by date.
                        val creationTimeStamp = OffsetDateTime.ofInstant(
                            Instant.ofEpochSecond(cursor.getLong(dateAddedColIndex)),
                            ZoneId.systemDefault()
                        )

                        // The URI is built on the video table, which matches the table the row
                        // came from.
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        val mediaType = MediaFile.Type.VIDEO

                        // Each video is tagged with the VIDEO type. loadLocalMedia relies on that
                        // tag to decide which types each bucket folder supports.
                        add(
                            MediaFile(
                                id = id,
                                name = name,
                                creationTimeStamp = creationTimeStamp,
                                uri = uri,
                                mediaType = mediaType,
                                bucketId = bucketId,
                                bucketName = bucketName,
                                filePath = filePathStr
                            )
                        )
                    } catch (exception: Throwable) {
                        // A file that cannot be read is logged and skipped.
                        Timber.e(exception)
                    }
                }
            }.sortedByDescending { it.creationTimeStamp }
        } ?: emptyList()
    }

}
