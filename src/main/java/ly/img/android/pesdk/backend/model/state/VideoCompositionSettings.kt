/*
 * Keeps an ordered list of composition parts as editor state. Each part is a trimmed video laid
 * end to end after the previous one on a global timeline. It also keeps VideoState's duration and
 * TrimSettings' range in step with that list. Each CompositionPartImpl holds a back-reference to
 * these settings, so a trim change on a part calls updateDuration, which rewrites the duration,
 * resets the trim range and dispatches VIDEO_TIME_CHANGED. A fair read-write lock guards the list;
 * mutators take the write lock and dispatch list events after releasing it. computePartIndex maps
 * a global time to a part index inside the trim window, optionally wrapping around.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.MainThread
import java.util.UUID
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import ly.img.android.Feature
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.CompositionPartUpdateListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.weak
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.WeakCallSet
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.floorMod

open class VideoCompositionSettings : ImglySettings {

    /**
     * Non-default means more than one part, or a single part whose source differs from LoadState's
     * or which is trimmed; an empty list counts as default.
     */
    override fun hasNonDefaults(): Boolean {
        val defaultVideoSource = getStateModel(LoadState::class.java).videoSource
        return videos.size > 1 || (videos.firstOrNull()?.let { video ->
            video.videoSource != defaultVideoSource || video.isTrimmed
        } == true)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    val videos: List<CompositionPart>
        get() = videosValue

    /**
     * Span from the first part's global start to the last part's global end; an empty list yields
     * 0.
     */
    val durationInNano: Long
        get() = (videos.lastOrNull()?.globalEndInNano ?: 0L) - (videos.firstOrNull()?.globalStartInNano ?: 0L)

    /**
     * Unlike durationInNano, an empty list yields 1 here, not 0.
     */
    val stopInNano: Long
        get() = videos.lastOrNull()?.globalEndInNano ?: 1L

    final override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.COMPOSITION)

    /**
     * Both lookups are deferred until first use and then cached for the lifetime of these
     * settings.
     */
    val videoStateLazy = lazy { getStateModel(VideoState::class.java) }

    val trimSettingsLazy = lazy { getStateModel(TrimSettings::class.java) }

    override fun onCreate() {
        super.onCreate()
        val defaultVideoSource = getStateModel(LoadState::class.java).videoSource
        // A default part is seeded only when the list is still empty (for example, nothing was
        // restored from a parcel) and the loaded source is not EMPTY.
        if (defaultVideoSource != null && defaultVideoSource.sourceType != VideoSource.SOURCE_TYPE.EMPTY && videos.isEmpty()) {
            videosValue.add(CompositionPartImpl(ly.img.android.pesdk.backend.model.VideoPart(defaultVideoSource)))
        }
        // Restored parts carry no settings reference, because writeToParcel stores only the
        // VideoPart and uuid, so it is reattached here.
        videosValue.forEach { (it as CompositionPartImpl).settings = this }
        // Unlike updateDuration, no 1 is subtracted here, and an empty list writes -1.
        videoStateLazy.value.durationInNano = videos.lastOrNull()?.globalEndInNano ?: -1L
    }

    /**
     * Set by the LoadSettings.SOURCE event and consumed by onSourceInfoAvailable, so the list is
     * rebuilt only once the new source's info has arrived.
     */
    private var sourceChanged = false

    @OnEvent("LoadSettings.SOURCE")
    fun onSourceChanged() {
        sourceChanged = true
    }

    @OnEvent("LoadState.SOURCE_INFO")
    @MainThread
    fun onSourceInfoAvailable() {
        val currentVideo = readVideoList {
            it.firstOrNull()
        }
        // Acts only after a source change or when no part exists yet; otherwise the current list
        // is kept as is.
        if (sourceChanged || currentVideo == null) {
            // Without a video source this returns early, and sourceChanged stays set for the next
            // SOURCE_INFO event.
            val videoSource = getStateModel(LoadState::class.java).videoSource ?: return
            if (videoSource.sourceType != VideoSource.SOURCE_TYPE.EMPTY) {
                // A missing first part also takes this branch, because null never equals a source,
                // so the list becomes a single untrimmed part of the new source.
                if (currentVideo?.videoSource != videoSource) {
                    partListLock.write {
                        videosValue.clear()
                        videosValue.add(CompositionPartImpl(ly.img.android.pesdk.backend.model.VideoPart(videoSource)).apply { settings = this@VideoCompositionSettings })
                    }
                    dispatchEvent(Event.VIDEO_LIST_CHANGED)
                } else if (currentVideo.isTrimmed) {
                    currentVideo.trimStartInNano = 0L
                    currentVideo.trimEndInNano = -1L
                }
                // The global trim range is reset when an existing part was replaced by a different
                // source; otherwise it is kept, as the branches above already reset where needed.
                updateDuration(currentVideo != null && currentVideo.videoSource != videoSource)
            }
            sourceChanged = false
        }
    }

    /**
     * The first part added also fills LoadSettings.source when it is unset; this happens even when
     * the license check below then refuses the part.
     */
    fun addCompositionPart(videoPart: ly.img.android.pesdk.backend.model.VideoPart) {
        if (videos.isEmpty()) {
            val loadSettings = getStateModel(LoadSettings::class)
            if (loadSettings.source == null) {
                loadSettings.source = videoPart.videoSource.sourceAsUri
            }
        }
        if (!isAllowedWithLicensed()) return
        partListLock.write {
            videosValue.add(CompositionPartImpl(videoPart).apply { settings = this@VideoCompositionSettings })
        }
        // The global trim is reset before the events, so VIDEO_TIME_CHANGED precedes VIDEO_ADDED
        // and VIDEO_LIST_CHANGED.
        updateDuration(true)
        dispatchEvent(Event.VIDEO_ADDED)
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * Removal matches by uuid through CompositionPartImpl.equals. The events fire even if the part
     * was not in the list, and here the duration update comes after them.
     */
    fun removeCompositionPart(videoPart: CompositionPart?) {
        if (videoPart == null) return
        partListLock.write {
            videosValue.remove(videoPart)
        }
        dispatchEvent(Event.VIDEO_REMOVED)
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
        updateDuration(true)
    }

    fun deleteAllVideos() {
        partListLock.write {
            videosValue.clear()
        }
        dispatchEvent(Event.VIDEO_REMOVED)
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
        updateDuration(true)
    }

    /**
     * Moves a composition part from his position to target position index.
     *
     * @param part the video part to bow moved
     * @param toPos the target target index
     */
    fun moveCompositionParts(part: CompositionPart, toPos: Int) {
        // toPos indexes the list after removal, so in [A,B,C] moving A to 2 gives [B,C,A]. The
        // duration and trim range are not touched, only VIDEO_LIST_CHANGED is sent.
        partListLock.write {
            videosValue.remove(part)
            videosValue.add(toPos, part)
        }
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * Swaps to CompositionParts.
     *
     * The position of the parts in the interval will be swapped.
     *
     * @param part the first video part
     * @param with the second video part
     */
    fun swapCompositionParts(part: CompositionPart, with: CompositionPart) {
        // Unknown or identical parts leave the order unchanged, but VIDEO_LIST_CHANGED is still
        // dispatched.
        partListLock.write {
            val i1 = videos.indexOf(part)
            val i2 = videos.indexOf(with)
            if (i1 >= 0 && i2 >= 0 && i1 != i2) {
                videosValue.swap(i1, i2)
            }
        }
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    /**
     * Swaps to CompositionParts by its position in the list.
     *
     * The position of the parts in the interval will be swapped.
     *
     * @param partOneIndex the first video parts position
     * @param partTwoIndex the second video parts position
     */
    fun swapCompositionParts(partOneIndex: Int, partTwoIndex: Int) = partListLock.write {
        // Negative or equal indices are a no-op; the event below fires either way.
        val isSwappable = partOneIndex >= 0 && partTwoIndex >= 0 && partOneIndex != partTwoIndex
        if (isSwappable) {
            videosValue.swap(partOneIndex, partTwoIndex)
        }
    }.also {
        dispatchEvent(Event.VIDEO_LIST_CHANGED)
    }

    // <editor-fold name="List Methods" >
    fun getPart(atTimeInNano: Long, offset: Int = 0, loop: Boolean = false, ignoreTrim: Boolean = false): CompositionPart? = readVideoList {
        // An index of -1 from computePartIndex becomes null through getOrNull.
        it.getOrNull(computePartIndex(atTimeInNano, offset, loop, ignoreTrim))
    }

    /**
     * Always honours the trim window, since ignoreTrim is not passed through.
     */
    fun getPartIndex(atTimeInNano: Long, offset: Int = 0, loop: Boolean = false): Int = readVideoList {
        computePartIndex(atTimeInNano, offset, loop)
    }

    // </editor-fold>

    // <editor-fold name="Video parts list compute methods" >
    private fun computePartIndex(atTimeInNano: Long, offset: Int = 0, loop: Boolean = false, ignoreTrim: Boolean = false): Int {
        // The read lock is reentrant, so taking it again while readVideoList already holds it is
        // allowed.
        val lockToUnlock = partListLock.readLock()
        lockToUnlock.lock()
        try {

            val start = if (ignoreTrim) 0L else trimSettingsLazy.value.startTimeInNanoseconds
            // The window ends at TrimSettings' end when it is non-negative, otherwise at the total
            // duration; -1 therefore means the full length.
            val end = (if (ignoreTrim) null else trimSettingsLazy.value.endTimeInNanoseconds.takeIf { it >= 0 }
                ?: durationInNano) ?: durationInNano
            var currentIndex = -1
            var index = atTimeInNano
            var globalTime = 0L
            var startIndex = -1
            var stopIndex = -1
            var targetIndex = -1

            if (loop) {
                // butMin(1) keeps the modulo from dividing by zero. Example: start 2s, end 10s,
                // time 13s gives 2 + 11 % 8 = 5s.
                val duration = (end - start).butMin(1)
                index = start + (atTimeInNano - start) % duration
            } else {
                // Without looping, a time outside the trim window has no part.
                if (index < start || index > end) return -1
            }
            // Builds start times from accumulated trim durations. startIndex is the first part
            // ending at or after the window start, stopIndex is the last part starting at or
            // before its end, and targetIndex is the last part starting at or before the time.
            // Example: durations 4s, 3s and 5s give starts 0, 4s and 7s, so time 5s selects part
            // 1.
            videos.forEachIndexed { i, videoPart ->
                if (videoPart.globalEndInNano >= start && startIndex == -1) startIndex = i
                if (globalTime <= end) stopIndex = i
                if (globalTime <= index) targetIndex = i
                globalTime += videoPart.trimDurationInNano
            }
            return if (targetIndex < 0) -1 else {
                // When looping, the offset wraps within startIndex..stopIndex. With start 0, stop
                // 2, target 2 and offset 1, the result is 3 floorMod 3 = 0, so index 0. Without
                // looping, an index past the window gives -1.
                currentIndex = if (loop) {
                    (targetIndex + offset - startIndex).floorMod((stopIndex - startIndex + 1).butMin(1)) + startIndex
                } else targetIndex + offset
                if (startIndex <= currentIndex && currentIndex <= stopIndex) currentIndex
                else -1
            }
        } finally {
            lockToUnlock.unlock()
        }
    }


    private fun updateDuration(updateTimes: Boolean) {
        // The stored duration is the last global end minus 1, for example 10_000 becomes 9_999; an
        // empty list stores 1.
        videoStateLazy.value.durationInNano = videos.lastOrNull()?.globalEndInNano?.minus(1) ?: 1
        // Reset the trim range to the full duration
        if (updateTimes) {
            // An end of -1 is read by computePartIndex as "up to the whole duration".
            trimSettingsLazy.value.let {
                it.startTimeInNanoseconds = 0
                it.endTimeInNanoseconds = -1
            }
        }
        dispatchEvent(Event.VIDEO_TIME_CHANGED)
    }

    /**
     * Event list methods
     */
    @ImglyEvents
    object Event {
        /**
         * Called when a new Video has been added
         */
        const val VIDEO_ADDED = "VideoCompositionSettings.VIDEO_ADDED"
        /**
         * Called when a Video has been removed
         */
        const val VIDEO_REMOVED = "VideoCompositionSettings.VIDEO_REMOVED"
        /**
         * Called when the video list has been changed
         */
        const val VIDEO_LIST_CHANGED = "VideoCompositionSettings.VIDEO_LIST_CHANGED"
        /**
         * Called when the start time of the video has been changed
         */
        const val VIDEO_TIME_CHANGED = "VideoCompositionSettings.VIDEO_START_TIME"
        /**
         * Called when the state was reverted
         */
        const val STATE_REVERTED = "VideoCompositionSettings.STATE_REVERTED"

    }

    /**
     * The part list is locked.
     * Make sure to please call unlock of the lock to prevent a dead lock situation.
     */
    fun acquirePartListReadLock() = partListLock.readLock().lock()

    /**
     * Unlocks a previous read lock. @see read lock
     */
    fun releasePartListReadLock() = partListLock.readLock().unlock()
    /**
     * The write-lock pair is handed only to the videosValue delegate and is not exposed.
     */
    private fun acquirePartListWriteLock() = partListLock.writeLock().lock()
    private fun releasePartListWriteLock() = partListLock.writeLock().unlock()

    /**
     * Fair ordering hands the lock to waiting threads roughly in arrival order. The same lock also
     * guards each part's prevItem and nextItem reads.
     */
    private val partListLock = ReentrantReadWriteLock(true)

    @Suppress("MemberVisibilityCanBePrivate")
    inline fun <T> readVideoList(action: (videos: List<CompositionPart>) -> T): T {
        acquirePartListReadLock()
        try {
            return action(videos)
        } finally {
            releasePartListReadLock()
        }
    }

    /**
     * Identity is the uuid, so a part rebuilt from a parcel equals and hashes like the part it was
     * written from.
     */
    internal class CompositionPartImpl(videoPart: ly.img.android.pesdk.backend.model.VideoPart, val uuid: String) :
        DataSourceArrayList.ListInfo<CompositionPart>, Parcelable, CompositionPart {
        override val videoSource: VideoSource = videoPart.videoSource
        override val audioSource: AudioSource = AudioSource.create(videoSource)

        /**
         * Forwards one trim update to every listener currently registered in the set.
         */
        private class UpdateListenerSet : WeakCallSet<CompositionPartUpdateListener>(),
                CompositionPartUpdateListener {
            override fun onCompositionPartTrimUpdated(part: CompositionPart) {
                iterator().forEach {
                    it.onCompositionPartTrimUpdated(part)
                }
            }
        }

        private val listeners = UpdateListenerSet()

        override fun addListener(listener: CompositionPartUpdateListener) {
            listeners.add(listener)
        }

        override fun removeListener(listener: CompositionPartUpdateListener) {
            listeners.remove(listener)
        }

        /**
         * Each setter stores the value, then resets the global trim through the attached settings,
         * then notifies listeners. Without settings, only the listeners are notified.
         */
        override var trimStartInNano: Long = videoPart.trimStartInNanoseconds
            set(value) {
                field = value
                settings?.updateDuration(true)
                listeners.onCompositionPartTrimUpdated(this)
            }

        /**
         * Takes the VideoPart's end when it is positive, otherwise the source's format duration,
         * otherwise 0. Example: an end of -1 with an 8s source gives 8_000_000_000.
         */
        override var trimEndInNano: Long = videoPart.trimEndInNanoseconds.takeIf { it > 0 }
                ?: videoSource.fetchFormatInfo()?.durationInNano
                ?: 0L
            set(value) {
                field = value
                settings?.updateDuration(true)
                listeners.onCompositionPartTrimUpdated(this)
            }

        /**
         * Null until the owning settings assign it; while null, trim changes skip updateDuration
         * and prevItem/nextItem read as null.
         */
        var settings: VideoCompositionSettings? by weak()

        /**
         * Describe the kind of special objects contained in this Parcelable's
         * marshaled representation.
         *
         * @return a bitmask indicating the set of special object types marshaled by this
         * Parcelable object instance.
         */
        override fun describeContents(): Int = 0

        override fun equals(other: Any?) = this === other || (uuid == (other as? CompositionPartImpl)?.uuid)

        /**
         * The untrimmed length of the source; 0 when no format info is available.
         */
        override val durationInNano: Long
            get() = videoSource.fetchFormatInfo()?.durationInNano ?: 0L

        override val globalEndInNano
            get() = globalStartInNano + trimDurationInNano

        /**
         * Maps a source-local time onto the global timeline. Example: global start 4s, trim start
         * 1s and local 3s give 6s.
         */
        override fun getGlobalPresentationTimeInNano(timeInNano: Long): Long = globalStartInNano + (timeInNano - trimStartInNano)

        /**
         * Resolved recursively through each previous part, so the cost grows with the number of
         * parts before this one.
         */
        override val globalStartInNano
            get() = prevItem?.globalEndInNano ?: 0L

        /**
         * Inverse of getGlobalPresentationTimeInNano: with global start 4s and trim start 1s,
         * global 6s maps to local 3s, optionally clamped to the trim range.
         */
        override fun getInternalPresentationTimeInNano(timeInNano: Long, clampToTrim: Boolean): Long {
            /** Time code of the internal part, without any trim informations */
            val rawPresentationTimeCodeInNano = timeInNano - globalStartInNano
            val result = rawPresentationTimeCodeInNano + trimStartInNano
            return if (clampToTrim) result.clamp(trimStartInNano, trimEndInNano) else result
        }

        override val trimDurationInNano: Long
            get() {
                val trimEnd = trimEndInNano
                // A non-positive trim end means the whole source duration, and trimStartInNano is
                // then ignored.
                return if (trimEnd <= 0) durationInNano else trimEnd - trimStartInNano
            }

        override fun hashCode() = uuid.hashCode()

        // Without attached settings there is no linked neighbour.
        override var nextItem: CompositionPart? = null
            get() = settings?.partListLock?.read { field }

        override val isLast: Boolean
            get() = nextItem == null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the source, trim values and uuid are written; CREATOR reads them back in the
            // same order.
            dest.writeParcelable(ly.img.android.pesdk.backend.model.VideoPart(videoSource, trimStartInNano, trimEndInNano), flags)
            dest.writeString(uuid)
        }

        /**
         * Compares the end against the source duration reported by format info, or against 0 when
         * none is available.
         */
        override val isTrimmed: Boolean get() = trimStartInNano != 0L || trimEndInNano != (videoSource.fetchFormatInfo()?.durationInNano ?: 0L)

        override var prevItem: CompositionPart? = null
            get() = settings?.partListLock?.read { field }

        /**
         * New parts get a random uuid; parcel restoration passes the stored one through the
         * primary constructor instead.
         */
        constructor(videoPart: ly.img.android.pesdk.backend.model.VideoPart) : this(videoPart, UUID.randomUUID().toString())

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompositionPartImpl> = object : Parcelable.Creator<CompositionPartImpl> {
                override fun createFromParcel(source: Parcel): CompositionPartImpl {
                    return CompositionPartImpl(
                        source.readParcelable<ly.img.android.pesdk.backend.model.VideoPart>(ly.img.android.pesdk.backend.model.VideoPart::class.java.classLoader)!!,
                        source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CompositionPartImpl?> = arrayOfNulls(size)

            }
        }
    }

    /**
     * The list implementation of the list interface, inside of the serialisation data.
     */
    private val videosValue by ValueImp(
        DataSourceArrayList<CompositionPart>(isMemorySafe = true),
        DataSourceArrayList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null,
        ::acquirePartListReadLock,
        ::releasePartListReadLock,
        ::acquirePartListWriteLock,
        ::releasePartListWriteLock
    )

    /**
     * The constructor for the Parcelable interface
     * @param parcel source
     */
    @JvmOverloads constructor(parcel: Parcel? = null) : super(parcel)

    /**
     * Keeps the nested name usable by subclassing the moved VideoPart; the Uri constructor wraps
     * the uri with VideoSource.create.
     */
    @Deprecated("Class Moved to ly.img.android.pesdk.backend.model.VideoPart", replaceWith = ReplaceWith("ly.img.android.pesdk.backend.model.VideoPart"))
    class VideoPart(
        videoSource: VideoSource,
        trimStartInNanoseconds: Long = 0L,
        trimEndInNanoseconds: Long = -1L
    ) :
        ly.img.android.pesdk.backend.model.VideoPart(videoSource, trimStartInNanoseconds, trimEndInNanoseconds) {
        constructor(uri: Uri, trimStartInNanoseconds: Long = 0L, trimEndInNanoseconds: Long = -1L) : this(
            VideoSource.create(
                uri
            ), trimStartInNanoseconds, trimEndInNanoseconds
        )
    }

    companion object {
        @SuppressWarnings("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<VideoCompositionSettings> = object : Parcelable.Creator<VideoCompositionSettings> {
            // Restores the settings through the Parcel constructor.
            override fun createFromParcel(source: Parcel): VideoCompositionSettings {
                return VideoCompositionSettings(source)
            }

            override fun newArray(size: Int): Array<VideoCompositionSettings?> = arrayOfNulls(size)

        }
    }
}
