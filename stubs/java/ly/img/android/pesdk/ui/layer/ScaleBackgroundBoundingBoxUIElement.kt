// Stand-in for the editor SDK's background resize handle (served nowhere): a thumb drawn at its position.
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import ly.img.android.PESDK

class ScaleBackgroundBoundingBoxUIElement(private val thumbRes: Int) {
    val id: Int = ELEMENT_ADJUST_BACKGROUND
    var x = 0f
    var y = 0f
    private val thumb: Drawable? by lazy { ContextCompat.getDrawable(PESDK.getAppContext(), thumbRes) }

    fun draw(canvas: Canvas) {
        thumb?.let {
            it.setBounds((x - 16).toInt(), (y - 16).toInt(), (x + 16).toInt(), (y + 16).toInt())
            it.draw(canvas)
        }
    }

    companion object {
        const val ELEMENT_ADJUST_BACKGROUND = 1
    }
}
