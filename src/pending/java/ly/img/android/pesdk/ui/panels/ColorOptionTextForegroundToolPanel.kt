/*
 * Panel that reads and writes the text color of the text layer captured in preAttach, listing the
 * colors from the text UI config's text color list.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * A Panel to choose a font color
 */
open class ColorOptionTextForegroundToolPanel @Keep constructor(
        stateHandler: StateHandler
) : ColorOptionTextToolPanel(stateHandler) {
    override fun getColor(): Int {
        val currentTextLayerSettings = currentTextLayerSettings
        // Yields 0 when no text layer was captured in preAttach or its sticker config is null.
        return currentTextLayerSettings?.stickerConfig?.color ?: 0
    }

    override fun getColorList(): ArrayList<ColorItem> {
        return textConfig.textColorList
    }

    override fun setColor(color: Int) {
        // The UI state is written whether or not a layer is selected. The layer's color write and
        // the refreshConfig call after it happen only inside the let.
        uiStateText.textColor = color
        currentTextLayerSettings?.let {
            val stickerConfig = it.stickerConfig
            stickerConfig.color = color
            it.refreshConfig()
        }
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_foreground_color"
    }

}
