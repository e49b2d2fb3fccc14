/*
 * Launches the video editor through the AndroidX Activity Result API. createIntent turns a
 * SettingsList into an intent for the chosen editor activity, and parseResult turns the returned
 * intent into an EditorSDKResult.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.VideoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * A [ActivityResultContract] to open the [VideoEditorActivity]
 *
 * @see VideoEditorBuilder
 */
class VideoEditorActivityResultContract @JvmOverloads constructor(
    val activityClass: Class<out EditorActivity>? = null
) : ActivityResultContract<SettingsList, EditorSDKResult>() {
    override fun createIntent(context: Context, input: SettingsList): Intent {
        // With activityClass null, the default VideoEditorBuilder.activityClass
        // (VideoEditorActivity) is the target.
        return Intent(
            context,
            activityClass ?: VideoEditorBuilder.activityClass
        ).also {
            // The builder is thrown away here; only its work on the intent it was built around
            // counts.
            VideoEditorBuilder(it).setSettingsList(input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): EditorSDKResult {
        // With no intent there is nothing to read, so a result is assembled with status
        // CANCELED_BY_SYSTEM, product VESDK and a fresh VideoEditorSettingsList.
        return if (intent == null) {
            EditorSDKResult.Builder(
                EditorSDKResult.Status.CANCELED_BY_SYSTEM
            ).apply {
                result.product = IMGLYProduct.VESDK
                setSettingsList(VideoEditorSettingsList(false))
            }.result
        } else {
            EditorSDKResult(intent)
        }
    }
}
