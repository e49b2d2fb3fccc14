/*
 * Builds and launches the photo editor intent on top of EditorBuilder. Each launch overload builds
 * an ImgLyIntent.ResultDelegator from its Activity or Fragment and passes it to the parent's
 * delegator-taking method, so one code path serves every host type. The companion supplies
 * PhotoEditorActivity as the default target.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import ly.img.android.pesdk.PhotoEditorSettingsList

/**
 * The Builder class for PhotoEditor, simple use it to create an intent for PhotoEditorActivity.
 */
open class PhotoEditorBuilder : EditorBuilder {

    /**
     * JvmOverloads emits a Java constructor without the class argument, and that constructor falls
     * back to the companion's activityClass, PhotoEditorActivity.
     */
    @JvmOverloads
    internal constructor(context: Activity, activityClazz: Class<out Activity> = activityClass)
            : super(context, activityClazz)

    /**
     * Builds around an existing intent instead of creating a new one for an activity.
     */
    internal constructor(intent: Intent) : super(intent)

    /**
     * @inheritdoc
     */
    override fun startActivityForResult(context: Activity, resultId: Int) {
        // The platform Activity is wrapped in a ResultDelegator, so the parent's single delegator
        // overload handles it.
        super.startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    override fun startActivityForResult(context: Fragment, resultId: Int) {
        super.startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    @Suppress("DEPRECATION")
    open fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
        // The AndroidX Fragment is a different type from android.app.Fragment, so it needs its own
        // open overload rather than an override.
        super.startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    open fun setSettingsList(settingsList: PhotoEditorSettingsList): PhotoEditorBuilder {
        super.setSettingsList(settingsList)
        // Returning this as PhotoEditorBuilder keeps chained calls typed to this class.
        return this
    }

    /**
     * @inheritdoc
     */
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(context: Activity, broadcastId: String) {
        super.startActivityForBroadcast(ImgLyIntent.ResultDelegator(context), broadcastId)
    }

    companion object {
        /**
         * The default implementation of PhotoEditorActivity that will be
         * used for the [ly.img.android.pesdk.ui.activity.PhotoEditorBuilder]
         */
        @JvmField
        val activityClass: Class<out Activity> = PhotoEditorActivity::class.java
    }
}
