/*
 * Editor preview view that forwards pause, resume and shutdown to showState, and on each size
 * change reports its screen position and size to showState and marks the preview dirty.
 */
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet

class EditorPreview  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GlGround(context, attrs) {

    fun onPause() {
        showState.notifyOnPause()
    }

    fun onResume() {
        showState.notifyOnResume()
    }

    fun onShutdown() {
        showState.notifyOnShutdown()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // getLocationOnScreen overwrites these zeros with the view's screen x and y.
        val intArray = intArrayOf(0, 0)
        getLocationOnScreen(intArray)
        showState.setPreviewSize(intArray[0], intArray[1], width, height)
        showState.callPreviewDirty()
    }

}
