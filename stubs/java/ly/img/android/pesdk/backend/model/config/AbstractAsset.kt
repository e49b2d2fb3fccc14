// Stand-in for the editor SDK's asset base classes (served nowhere): an asset with an id, grouped by its config type.
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource

abstract class AbstractAsset : Parcelable {
    val id: String

    constructor(id: String) {
        this.id = id
    }

    constructor(parcel: Parcel) {
        id = parcel.readString() ?: ""
    }

    abstract val configType: Class<out AbstractAsset>

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is AbstractAsset && other.javaClass == javaClass && other.id == id
    override fun hashCode() = id.hashCode()
}

/** An audio track that can be laid under a video. */
class AudioTrackAsset(id: String, val audioSource: AudioSource) : AbstractAsset(id) {
    override val configType: Class<out AbstractAsset> get() = AudioTrackAsset::class.java

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackAsset> {
            override fun createFromParcel(source: Parcel) = AudioTrackAsset(source.readString() ?: "", AudioSource.create(android.net.Uri.EMPTY))
            override fun newArray(size: Int) = arrayOfNulls<AudioTrackAsset>(size)
        }
    }
}
