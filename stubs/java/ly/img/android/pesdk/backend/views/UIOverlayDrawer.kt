// Stand-in for the editor SDK's overlay drawer interface (served nowhere): layers that draw UI over the preview.
package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

interface UIOverlayDrawer {
    val willDrawUi: Boolean
    fun onDrawUI(canvas: Canvas)
}
