/*
 * Shows one thumbnail per frame time of a video in a RecyclerView, decoding frames away from the
 * main thread. Binding clears the image, stores the frame time on the holder and launches a
 * main-thread coroutine whose extraction runs on imageLoadingCoroutineContext. Running loads are
 * tracked in jobMap by frame time; recycling a holder cancels its load, and a finished load shows
 * its bitmap only if the holder still expects that time.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalrovio.android.module.evdemex.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * size is computed once here, so a later change to thumbnailWidth resizes new views but not the
 * scaled bitmaps.
 */
class TrimViewAdapter(
    var uri: Uri?,
    var frameTimes: List<Long>,
    var thumbnailWidth: Int,
    val thumbnailHeight: Int,
    val backgroundColor: Int,
    val imageLoadingCoroutineContext: CoroutineContext = Dispatchers.Default,
    val metadataRetrieverFactory: () -> MediaMetadataRetriever = MetadataRetrieverFactory
) : RecyclerView.Adapter<TrimViewAdapter.ViewHolder>() {

    // Longest edge of the scaled thumbnail bitmaps
    val size: Int = maxOf(thumbnailHeight, thumbnailWidth)

    /**
     * timeStamp is the frame this holder currently expects; it is null when the position has no
     * frame time.
     */
    inner class ViewHolder(
        val view: ImageView,
        var timeStamp: Long? = null
    ) : RecyclerView.ViewHolder(view)

    // Running thumbnail loads, keyed by frame time
    val jobMap: MutableMap<Long, Job> = mutableMapOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Clearing first keeps the previous frame's bitmap from showing while the new load runs.
        holder.view.setImageDrawable(null)
        holder.timeStamp = frameTimes
            .getOrNull(position)
        uri?.let { uri ->
            frameTimes
                .getOrNull(position)
                ?.let {
                    // Each bind starts a new job; if two positions share a frame time, the later
                    // job replaces the earlier one in the map without cancelling it.
                    jobMap[it] = CoroutineScope(Dispatchers.Main).launch {
                        // frameTimes is read again when the coroutine runs, so a list replaced
                        // since binding supplies the time at that position.
                        frameTimes
                            .getOrNull(position)
                            ?.let {
                                // Any failure other than cancellation yields a null bitmap, which
                                // clears the image; cancellation is rethrown so the job ends
                                // normally.
                                val (timeStamp, bitmap) = try {
                                    extractThumbnail(holder.view.context, uri, it)
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    it to null
                                }
                                // The holder may have been rebound to another frame meanwhile
                                if (timeStamp == holder.timeStamp) {
                                    holder.view.setImageBitmap(bitmap)
                                    holder.view.contentDescription = holder.view.context.getString(
                                        R.string.evdemex_content_description_trim_thumbnail,
                                        timeStamp
                                    )
                                }
                                // The entry is removed whether or not the result was shown.
                                jobMap.remove(timeStamp)
                            }
                    }
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ImageView(
                parent.context
            ).apply {
                layoutParams = ViewGroup
                    .LayoutParams(
                        thumbnailWidth,
                        thumbnailHeight
                    )
                setBackgroundColor(backgroundColor)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        )
    }

    override fun onViewRecycled(holder: ViewHolder) {
        val timeStamp = holder.timeStamp
        // Cancels the pending load for the frame this holder last expected; a null timeStamp finds
        // no job.
        jobMap[timeStamp]?.cancel()
        jobMap.remove(timeStamp)
        super.onViewRecycled(holder)
    }

    override fun getItemCount() = frameTimes.size

    /**
     * The retriever is created per call and released in finally even when decoding throws; the
     * requested time is returned with the bitmap so the caller can match it to the holder.
     */
    private suspend fun extractThumbnail(context: Context, uri: Uri, timeMs: Long): Pair<Long, Bitmap?> =
        withContext(imageLoadingCoroutineContext) {
            val retriever = metadataRetrieverFactory()
            try {
                retriever.setDataSource(context, uri)
                timeMs to getAndScaleFrameAtTime(retriever, timeMs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } finally {
                retriever.release()
            }
        }

    // Scales the frame so that its longer edge equals size, keeping the aspect ratio
    private fun getAndScaleFrameAtTime(retriever: MediaMetadataRetriever, timeMs: Long, option: Int): Bitmap? {
        // The retriever takes microseconds, hence the factor 1000; OPTION_CLOSEST_SYNC picks the
        // nearest sync frame, which may lie slightly away from the requested time.
        val frame = retriever.getFrameAtTime(timeMs * 1000, option) ?: return null
        // Example: a 1920x1080 frame with size 200 scales to 200x112; a square frame takes the
        // else branch and becomes size by size.
        return if (frame.width > frame.height) {
            Bitmap.createScaledBitmap(frame, size, ((frame.height * size).toFloat() / frame.width).toInt(), true)
        } else {
            Bitmap.createScaledBitmap(frame, ((frame.width * size).toFloat() / frame.height).toInt(), size, true)
        }
    }

    /**
     * Default factory giving a new retriever for each extraction, so concurrent loads never share
     * one.
     */
    object MetadataRetrieverFactory : () -> MediaMetadataRetriever {
        override fun invoke() = MediaMetadataRetriever()
    }

}
