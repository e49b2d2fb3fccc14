package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Simple function which calls the [EditorActivity.exportUriError] on the main thread via ThreadUtils.
 */
class ExportUriErrorOnMainThread(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        // Hands the call to the main thread, so this can be invoked from any thread.
        ThreadUtils.runOnMainThread(ExportUriErrorRunner(activity))
    }
}
