/*
 * Holds the screen orientation setting as a parcelable settings object. It has a mode that
 * defaults to MANIFEST and a nullable internal manifest value, both stored through ValueImp
 * delegates with RevertStrategy.NONE.
 */
package ly.img.android.pesdk.ui.model.state

import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class UIConfigScreenOrientation @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UIConfigScreenOrientation> = object : Parcelable.Creator<UIConfigScreenOrientation> {
            // Restores a saved instance by passing the parcel to the constructor, which hands it
            // on to ImglySettings.
            override fun createFromParcel(source: Parcel): UIConfigScreenOrientation = UIConfigScreenOrientation(source)

            override fun newArray(size: Int): Array<UIConfigScreenOrientation?> = arrayOfNulls(size)
        }
    }

    @ImglyEvents
    object Event {
        const val ORIENTATION_MODE_CHANGE = "UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"
    }

    /**
     * Linked to ORIENTATION_MODE_CHANGE through its events array.
     */
    var mode: Mode by ValueImp(Mode.MANIFEST, Mode::class.java, RevertStrategy.NONE, events = arrayOf(Event.ORIENTATION_MODE_CHANGE))

    /**
     * Int::class.javaObjectType is the boxed Integer class, which can hold the null default where
     * the primitive int class cannot.
     */
    internal var manifestValue: Int? by ValueImp<Int?>(null, Int::class.javaObjectType, RevertStrategy.NONE)


    /**
     * Each mode carries the ActivityInfo orientation constant it stands for, and MANIFEST maps to
     * SCREEN_ORIENTATION_UNSPECIFIED.
     */
    enum class Mode(val activityInfoId: Int) {
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
        LOCKED(ActivityInfo.SCREEN_ORIENTATION_LOCKED),
        MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
}
