/*
 * Panel that sets the color of the text design layer selected at attach time, offering choices
 * from the text design UI config's color list. preAttach captures the selection as
 * TextDesignLayerSettings, and onDetached clears it. getColor and setColor go through that
 * reference, falling back to 0 or to a UI-state-only write when it is null. Unlike the text color
 * panels, it extends ColorOptionToolPanel directly and sets the color on the layer settings
 * themselves rather than on a sticker config. Every setColor ends with saveLocalState.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign
import ly.img.android.pesdk.ui.panels.item.ColorItem

@Keep
open class TextDesignColorToolPanel(
        stateHandler: StateHandler
) : ColorOptionToolPanel(stateHandler) {
    /**
     * Null while detached or when the selected layer is not a text design layer.
     */
    private var currentTextDesignLayerSettings: TextDesignLayerSettings? = null

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]
    private val textDesignConfig: UiConfigTextDesign = stateHandler[UiConfigTextDesign::class]
    private val textDesignUiState: UiStateTextDesign = stateHandler[UiStateTextDesign::class]

    override fun getColor(): Int {
        // Returns 0 when no text design layer was captured.
        return currentTextDesignLayerSettings?.color ?: 0
    }

    override fun getColorList(): ArrayList<ColorItem> = textDesignConfig.textColorList

    override fun getHistoryLevel(): Int {
        return -2
    }

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(
                LayerListSettings::class.java
        )
    }

    override fun onDetached() {
        super.onDetached()
        // Dropped on detach; preAttach captures the selection again on the next attach.
        currentTextDesignLayerSettings = null
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // The as? cast yields null rather than throwing for other layer types.
        currentTextDesignLayerSettings = layerListSettings.selected as? TextDesignLayerSettings
    }

    override fun setColor(color: Int) {
        // The UI state is written regardless of the selection, and the layer only when present.
        // saveLocalState runs in both cases, after the writes.
        textDesignUiState.textColor = color
        currentTextDesignLayerSettings?.let { it.color = color }
        saveLocalState()
    }


    companion object {
        const val TOOL_ID = "imgly_tool_text_design_color"
    }

}
