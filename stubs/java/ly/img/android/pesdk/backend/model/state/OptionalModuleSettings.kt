// Stand-ins for the settings of the editor SDK's optional modules that are not in this build (filter, focus, frame, overlay, brush, colour adjustment; served nowhere): empty settings, so no tool of theirs changes anything.
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class ColorAdjustmentSettings : ImglySettings() { override fun hasNonDefaults() = false }
open class FilterSettings : ImglySettings() { override fun hasNonDefaults() = false }
open class FocusSettings : ImglySettings() { override fun hasNonDefaults() = false }
open class OverlaySettings : ImglySettings() { override fun hasNonDefaults() = false }
open class FrameSettings : ImglySettings() { override fun hasNonDefaults() = false }
open class BrushSettings : ImglySettings() { override fun hasNonDefaults() = false }
