package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 *  Settings for the crop mask.
 */
open class CropMaskSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Corner radius of the crop mask.
     *
     * *Default: 0*
     */
    val radiusImpl = ValueImp(0, events = Event.RADIUS)
    /**
     * Writes go through radiusImpl, which carries the Event.RADIUS tag. Other code subscribes to
     * that tag for radius changes.
     */
    var radius by radiusImpl

    object Event {
        /**
         * Event that get send if the value for [CropMaskSettings.radius] was changed.
         */
        const val RADIUS = "CropMaskSettings.RADIUS"
    }

    override fun clone(): Any = super.clone()

    companion object {
        /**
         * Creator to generate this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CropMaskSettings> = object : Parcelable.Creator<CropMaskSettings> {

            // This restores the instance through the Parcel constructor handled by ImglySettings.
            override fun createFromParcel(source: Parcel): CropMaskSettings = CropMaskSettings(source)

            override fun newArray(size: Int): Array<CropMaskSettings?> = arrayOfNulls(size)
        }
    }
}
