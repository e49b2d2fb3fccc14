package ly.img.android.pesdk.ui.activity

/**
 * Simple runner which calls the [EditorActivity.exportUriError] on an instance of an [EditorActivity]
 */
class ExportUriErrorRunner(private val activity: EditorActivity) : () -> Unit {
    override fun invoke() {
        // Runs on the caller's thread; ExportUriErrorOnMainThread is what moves it to the main
        // thread.
        activity.exportUriError()
    }
}
