package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Settings how the in editor canvas and the transformation overlay can be interacted with.
 */
open class CanvasSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Enables the behaviour to drag modifiable sprites around like stickers without selecting them before.
     *
     *  * True: Any modifiable sprite can dragged directly. If a sprite was not selected before this will select the
     * sprite.
     *  * False: A selected modifiable sprite can be direct dragged, unselected > needs first tap to select a sprite >
     * direct drag moves the sprite
     *
     * *Default: false*
     */
    val moveSpritesWithoutSelectionImp: ValueImp<Boolean> = ValueImp(false)
    /**
     * The property reads and writes through moveSpritesWithoutSelectionImp, which holds the stored
     * value.
     */
    var moveSpritesWithoutSelection by moveSpritesWithoutSelectionImp

    /**
     * Defines if modifiable sprites will be auto selected after they where added from any tool.
     *
     * *Default: true*
     */
    val autoSelectSpritesImp: ValueImp<Boolean> = ValueImp(true)
    var autoSelectSprites by autoSelectSpritesImp

    /**
     * The copy comes entirely from ImglySettings. This class adds no fields beyond its ValueImp
     * properties.
     */
    override fun clone(): Any = super.clone()

    companion object {
        /**
         * Creator to generate this class from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CanvasSettings> = object : Parcelable.Creator<CanvasSettings> {

            // This reads back through the Parcel constructor, so the ValueImp fields are restored
            // by ImglySettings.
            override fun createFromParcel(source: Parcel): CanvasSettings = CanvasSettings(source)

            override fun newArray(size: Int): Array<CanvasSettings?> = arrayOfNulls(size)
        }
    }
}
