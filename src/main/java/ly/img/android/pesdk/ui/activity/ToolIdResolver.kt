package ly.img.android.pesdk.ui.activity

import ly.img.android.Feature
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu

/**
 * Searches for the Composition tool in the toolList.
 * If it is not in the list, it tries to search for the Trim tool in the toolList.
 *
 * If that also fails, it just returns the Composition tool id.
 * Without the composition feature, the Trim tool id is returned.
 */
class ToolIdResolver(private val activity: EditorActivity) : () -> String {
    override fun invoke(): String {
        val toolList = activity.stateHandler.get<UiConfigMainMenu>().toolList

        // Without the feature, the trim id is returned even if trim is missing from the list.
        return if (activity.stateHandler.hasFeature(Feature.COMPOSITION)) {
            // Composition is preferred, then trim; if neither is listed, the composition id is
            // still returned, so the result is never null.
            toolList.findById("imgly_tool_composition")?.id
                ?: toolList.findById("imgly_tool_trim")?.id
                ?: "imgly_tool_composition"
        } else {
            "imgly_tool_trim"
        }
    }
}
