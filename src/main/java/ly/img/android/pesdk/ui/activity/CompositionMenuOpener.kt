package ly.img.android.pesdk.ui.activity

/**
 * A Class initialize with an EditorActivity.
 *
 * Calling this Class with true as value,
 * will open the Composition tool on the main menu of the editor
 */
class CompositionMenuOpener(private val activity: EditorActivity) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        // False does nothing; this only opens the composition tool and never closes a menu.
        if (show) {
            activity.menuState.openMainTool("imgly_tool_composition")
        }
    }
}
