// Stand-ins for the editor SDK's text design model types (served nowhere).
package ly.img.android.pesdk.backend.text_design.model

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.R

data class SizeValue(var width: Float, var height: Float)

/** One laid-out run of text of a row. */
/** One laid-out run of text of a row; [baselineOffset] shifts it down, [fixOffset] pins it to its frame corner. */
class TextDesignElement @JvmOverloads constructor(val text: String, val frame: MultiRect, val font: FontAsset, val baselineOffset: Float = 0f, val fixOffset: Boolean = false)

/** A banner image a text row is drawn on. */
class TextDesignBanderole(val image: ImageSource, val relativeInsets: MultiRect) {
    companion object {
        @JvmField
        val celebrate1 = TextDesignBanderole(ImageSource.create(R.drawable.imgly_text_design_asset_banderole_small), MultiRect.obtain(0.1f, 0.1f, 0.1f, 0.1f))

        @JvmField
        val celebrate2 = TextDesignBanderole(ImageSource.create(R.drawable.imgly_text_design_asset_banderole_small), MultiRect.obtain(0.15f, 0.1f, 0.15f, 0.1f))
    }
}
