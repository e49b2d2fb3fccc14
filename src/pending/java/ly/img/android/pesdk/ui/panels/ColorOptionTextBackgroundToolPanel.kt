/*
 * Panel that reads and writes the background color of the text layer captured in
 * ColorOptionTextToolPanel.preAttach, offering the colors from the text UI config's background
 * color list.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

@Keep
open class ColorOptionTextBackgroundToolPanel @Keep constructor(
    stateHandler: StateHandler
/**
 * Construct a [ColorOptionTextBackgroundToolPanel]
 *
 *
 * @param stateHandler the states of the editor
 */
) : ColorOptionTextToolPanel(stateHandler) {
    override fun getColor(): Int {
        val currentTextLayerSettings = currentTextLayerSettings
        // Falls back to 0 when no text layer was captured at attach time or its sticker config is
        // null.
        return currentTextLayerSettings?.stickerConfig?.backgroundColor ?: 0
    }

    override fun getColorList(): ArrayList<ColorItem> {
        return textConfig.textBackgroundColorList
    }

    override fun setColor(color: Int) {
        // The UI state is written first, even with no text layer selected. The layer's sticker
        // config is changed, and refreshConfig called after that write, only when a layer is
        // present.
        uiStateText.textBackgroundColor = color
        currentTextLayerSettings?.let {
            val stickerConfig = it.stickerConfig
            stickerConfig.backgroundColor = color
            it.refreshConfig()
        }
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_background_color"
    }

}
