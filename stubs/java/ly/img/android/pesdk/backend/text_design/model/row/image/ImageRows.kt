// Stand-ins for the editor SDK's text design image rows (served nowhere): rows that draw decoration images.
package ly.img.android.pesdk.backend.text_design.model.row.image

import android.graphics.BitmapFactory
import android.graphics.Canvas
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.R
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words

private fun ImageSource.drawInto(canvas: Canvas, frame: MultiRect) {
    BitmapFactory.decodeResource(PESDK.getAppResource(), resourceId)?.let { canvas.drawBitmap(it, null, frame, null) }
}

/** A row that is one image across the width. */
class TextDesignRowSingleImage @JvmOverloads constructor(width: Float, val height: Float, val image: ImageSource, val tinted: Boolean = false) :
    TextDesignRow(Words(), width, TextDesignAttributes.DUMMY) {

    override fun calculateLayoutElements(): List<TextDesignElement> {
        size.height = height
        return emptyList()
    }

    override fun render(canvas: Canvas) {
        image.drawInto(canvas, MultiRect.obtain(0f, 0f, width, height))
    }

    companion object {
        @JvmField val decorative1 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_01)
        @JvmField val decorative2 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_02)
        @JvmField val decorative3 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_03)
        @JvmField val decorative4 = ImageSource.create(R.drawable.imgly_text_design_asset_decorative_04)
        @JvmField val celebrate1 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_01)
        @JvmField val celebrate2 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_02)
        @JvmField val celebrate3 = ImageSource.create(R.drawable.imgly_text_design_asset_celebrate_03)
    }
}

/** A text row with an image on each side. */
class TextDesignRowImage(words: Words, width: Float, attributes: TextDesignAttributes, val left: ImageSource, val right: ImageSource) :
    TextDesignRowSingle(words, width, attributes)
