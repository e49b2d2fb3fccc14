/*
 * Shared base for the text color panels. It captures the selected layer as a TextLayerSettings in
 * preAttach and clears it in onDetached. It exposes that layer together with the text UI config
 * and UI state, so subclasses can read and write colors through them. The captured layer is null
 * while detached or when the selection is not a text layer, so every subclass access must handle
 * null. Undo history is tracked on LayerListSettings.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

/**
 * Two panels use this classes: [ColorOptionTextBackgroundToolPanel] & [ColorOptionTextForegroundToolPanel]
 */
abstract class ColorOptionTextToolPanel(
    stateHandler: StateHandler
/**
 * Construct a [ColorOptionTextToolPanel]
 *
 *
 * @param stateHandler the states of the editor
 */
) : ColorOptionToolPanel(stateHandler) {
    /**
     * Only this class assigns it; subclasses read it and must null-check it.
     */
    var currentTextLayerSettings: TextLayerSettings? = null
        private set

    val textConfig: UiConfigText = stateHandler[UiConfigText::class]
    val uiStateText: UiStateText = stateHandler[UiStateText::class]
    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]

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
        // Cleared so no layer reference is held while the panel is detached; the next preAttach
        // captures the selection again.
        currentTextLayerSettings = null
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // The as? cast yields null instead of throwing when nothing or a non-text layer is
        // selected.
        currentTextLayerSettings = layerListSettings.selected as? TextLayerSettings
    }
}
