/*
 * Stores one flag saying whether the background should be removed, kept as a ValueImp with a
 * primitive revert strategy and the REMOVE_BACKGROUND event. When the settings are created with
 * the flag already on, the editor show state is told that the image is transparent. Toggle and
 * reset both write through the same delegated property.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This is the BackgroundRemovalSettings class.
 *
 * Contains if a filter should remove the background
 * or keep the background
 *
 * @constant REMOVE_BACKGROUND
 *     Fired when [removeBackground] was changed.
 *
 * @see [ly.img.android.pesdk.backend.model.constant.RevertStrategy]
 *
 */
open class BackgroundRemovalSettings @JvmOverloads constructor(
    parcel: Parcel? = null
) : ImglySettings(parcel) {

    var removeBackground: Boolean by ValueImp(
        false,
        strategy = RevertStrategy.PRIMITIVE,
        events = arrayOf(
            Event.REMOVE_BACKGROUND
        )
    )

    override fun onCreate() {
        super.onCreate()
        // Make sure that the settings state is set to transparent.
        if (removeBackground) {
            // Informs EditorShowState of transparency only when the flag is already on at
            // creation; a false flag leaves the show state untouched.
            stateModel<EditorShowState>().transparencyChanged(true)
        }
    }

    final override fun isAllowedWithLicensed(): Boolean {
        // This is always true and final, so subclasses cannot change it, which means reset always
        // clears removeBackground.
        return true
    }

    override fun reset() {
        super.reset()
        if (isAllowedWithLicensed()) {
            removeBackground = false
        }
    }

    fun toggleRemoveBackground() {
        // Assigning through the delegate means a toggle is recorded the same way as a direct set;
        // for example, false becomes true.
        removeBackground = !removeBackground
    }

    // --- CONSTANTS  ------------------------------------------------------------------------------------------------

    @ImglyEvents
    object Event {
        const val REMOVE_BACKGROUND = "BackgroundRemovalSettings.REMOVE_BACKGROUND"
        @ImglyEvents
        const val STATE_REVERTED = "BackgroundRemovalSettings.STATE_REVERTED"
    }

    @Suppress("UNUSED_PARAMETER")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackgroundRemovalSettings> = object : Parcelable.Creator<BackgroundRemovalSettings> {
            override fun createFromParcel(parcel: Parcel) = BackgroundRemovalSettings(parcel)
            override fun newArray(size: Int): Array<BackgroundRemovalSettings?> = arrayOfNulls(size)
        }
    }

    override fun clone(): Any {
        return super.clone()
    }
}
