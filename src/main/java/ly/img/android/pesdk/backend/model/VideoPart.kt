package ly.img.android.pesdk.backend.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * VideoPart are meant to represent a logical single video content but with the possibility to be split into multiple
 * independent parts.
 * Each independent part is represented by an [VideoSource], which itself can be the source of many [VideoPart]s.
 */
open class VideoPart @JvmOverloads constructor(
    /**
     * Returns the video source of this video part.
     */
    override var videoSource: VideoSource,

    /**
     * Returns from which frame (in nanoseconds) from the source of this instance it starts.
     */
    override var trimStartInNanoseconds: Long = 0L,

    /**
     * Returns to which frame (in nanoseconds) from the source of this instance it ends.
     */
    override var trimEndInNanoseconds: Long = -1
) : Parcelable, IVideoPart {

    /**
     * Creates a new [VideoPart] instance from a [Uri]. This will implicitly create a new [VideoSource] to add to the
     * part.
     *
     * @param uri the [Uri] to create the new [VideoPart] from.
     */
    @JvmOverloads
    constructor(
        uri: Uri,
        trimStartInNanoseconds: Long = 0,
        trimEndInNanoseconds: Long = -1
    ) : this(
        VideoSource.create(uri),
        trimStartInNanoseconds,
        trimEndInNanoseconds
    )

    override fun describeContents() = 0

    /**
     * The write order must match the read order in the Parcel constructor below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(videoSource, flags)
        dest.writeLong(trimStartInNanoseconds)
        dest.writeLong(trimEndInNanoseconds)
    }

    /**
     * The !! throws if the parcel holds a null video source.
     */
    constructor(parcel: Parcel) : this(
        videoSource = parcel.readParcelable(VideoSource::class.java.classLoader)!!,
        trimStartInNanoseconds = parcel.readLong(),
        trimEndInNanoseconds = parcel.readLong()
    )

    companion object {
        // JvmField exposes CREATOR as a static field, which Android requires for Parcelable.
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPart> = object : Parcelable.Creator<VideoPart> {
            // Declared nullable, but this implementation always returns an instance.
            override fun createFromParcel(source: Parcel): VideoPart? {
                return VideoPart(source)
            }

            override fun newArray(size: Int): Array<VideoPart?> {
                return arrayOfNulls(size)
            }
        }
    }
}
