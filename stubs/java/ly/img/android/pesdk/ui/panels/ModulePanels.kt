// Stand-ins for the editor SDK's tool panels of modules the app does not bundle (served nowhere): each needs its licence feature, which no licence here grants.
package ly.img.android.pesdk.ui.panels

import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/**
 * All these panels share one layout and differ only in their licence feature, while the SDK's tool
 * panels each have their own layout and controls.
 */
open class ModuleToolPanel(stateHandler: StateHandler, private val feature: Feature) : AbstractToolPanel(stateHandler) {
    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_module
    override fun feature(): Feature = feature
}

class AdjustmentToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.ADJUSTMENTS)
class AudioOverlayOptionsToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.AUDIO)
class BrushToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.BRUSH)
class FilterToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.FILTER)
class FocusToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.FOCUS)
class FrameOptionToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.FRAME)
class OverlayToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.OVERLAY)
class StickerToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.STICKER)
class TextToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.TEXT)
class VideoCompositionToolPanel(stateHandler: StateHandler) : ModuleToolPanel(stateHandler, Feature.COMPOSITION)
