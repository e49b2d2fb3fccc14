/*
 * Adapts the photo editor to the androidx Activity Result API: createIntent puts the input
 * settings list into an explicit intent for the editor activity, and parseResult wraps the
 * returned intent as an EditorSDKResult.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import kotlin.jvm.JvmOverloads

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class PhotoEditorActivityResultContract @JvmOverloads constructor(
    val activityClass: Class<out EditorActivity>? = null,
) : ActivityResultContract<SettingsList, EditorSDKResult>() {
    override fun createIntent(context: Context, input: SettingsList): Intent {
        // Falls back to PhotoEditorBuilder.activityClass when no class was given to the
        // constructor.
        return Intent(context, activityClass ?: PhotoEditorBuilder.activityClass).also {
            PhotoEditorBuilder(it).setSettingsList(input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): EditorSDKResult {
        // A null intent gives a CANCELED_BY_SYSTEM result tagged PESDK with a new
        // PhotoEditorSettingsList(false); resultCode is never consulted.
        return if (intent == null) {
            EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED_BY_SYSTEM).apply {
                result.product = IMGLYProduct.PESDK
                setSettingsList(PhotoEditorSettingsList(false))
            }.result
        } else {
            EditorSDKResult(intent)
        }
    }
}
