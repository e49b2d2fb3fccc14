/*
 * Builds and launches the video editor intent on top of ImgLyIntent. Every start overload, whether
 * for a platform Activity, a platform Fragment or an AndroidX Fragment, builds an
 * ImgLyIntent.ResultDelegator from its host and calls the delegator-taking overload, so each kind
 * of start runs through one path. The companion's activityClass, VideoEditorActivity, is the
 * default target for the activity constructor and for VideoEditorActivityResultContract.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import ly.img.android.pesdk.VideoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * The Builder class for VideoEditor, simple use it to create an intent for
 * [VideoEditorActivity].
 */
open class VideoEditorBuilder : ImgLyIntent {

    /**
     * JvmOverloads gives Java callers a constructor without the class argument, which then targets
     * the companion's activityClass.
     */
    @JvmOverloads
    internal constructor(
        context: Activity,
        activityClazz: Class<out Activity> = activityClass
    ) : super(context, activityClazz)

    /**
     * Wraps an existing intent; VideoEditorActivityResultContract uses this to fill the intent it
     * created.
     */
    internal constructor(intent: Intent) : super(intent)

    /**
     * @inheritdoc
     */
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(context: Activity, broadcastName: String) {
        startActivityForBroadcast(ImgLyIntent.ResultDelegator(context), broadcastName)
    }

    override fun startActivityForResult(context: Activity, resultId: Int) {
        // The argument is a ResultDelegator, so this call resolves to the inherited delegator
        // overload and not back to this method.
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * Overridden only to narrow the return type to VideoEditorBuilder for chaining.
     */
    override fun setSettingsList(settingsList: SettingsList): VideoEditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    companion object {
        /**
         * JvmField exposes this to Java as a static field rather than through a getter on the
         * companion.
         */
        @JvmField
        val activityClass: Class<out Activity> = VideoEditorActivity::class.java
    }

    /**
     * @inheritdoc
     */
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(context: Fragment, resultId: String) {
        startActivityForBroadcast(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    override fun startActivityForResult(context: Fragment, resultId: Int) {
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    open fun setSettingsList(settingsList: VideoEditorSettingsList): VideoEditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    /**
     * @inheritdoc
     */
    @Deprecated("Use WorkManger with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(context: androidx.fragment.app.Fragment, resultId: String) {
        startActivityForBroadcast(ImgLyIntent.ResultDelegator(context), resultId)
    }

    /**
     * @inheritdoc
     */
    open fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
        // The AndroidX Fragment is a different type from android.app.Fragment, so this is a new
        // open overload instead of an override.
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }
}
