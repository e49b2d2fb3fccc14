package ly.img.android.pesdk.ui.activity

import android.net.Uri

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Callback for the result ready in the Editor Activity.
 * Just calls [EditorActivity.onResultReady] with true as the Boolean flag.
 */
class ResultReadyHandler(private val activity: EditorActivity): (StateHandler, Uri?, Uri?) -> Unit {

    /**
     * The StateHandler argument is ignored, the second Uri is passed as the output, and true is
     * always given as the flag.
     */
    override fun invoke(handler: StateHandler, sourceUri: Uri?, output: Uri?) {
        activity.onResultReady(sourceUri, output, true)
    }
}
