/*
 * Base GL surface view that pairs each render request with a UI overlay redraw through showState
 * and listens to its own SurfaceHolder. Creating the surface clears the destroyed flag and calls
 * render(true); destroying it only sets the flag.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import androidx.annotation.AnyThread
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.egl.GLSurfaceView

/**
 * Implementation of [GLSurfaceView] Class which offer updates on the GUI
 *
 */
abstract class ImgLyUISurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GLSurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {
	/**
	 * Whether [requestRender] also triggers a redraw of the UI overlay.
	 */
	var willDrawUi = true

	@AnyThread
    fun postInvalidateUi() {
		showState.triggerUiOverlayRedraw()
	}

	@SuppressLint("WrongThread")
	@AnyThread
    fun requestRender() {
		super.render(false)
		// The overlay redraw is requested after the GL render call and is skipped when willDrawUi
		// is false.
		if (willDrawUi) postInvalidateUi()
	}

	private val surfaceDestroyed = AtomicBoolean(false)

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

	override fun surfaceCreated(holder: SurfaceHolder) {
		surfaceDestroyed.set(false)
		render(true)
	}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		surfaceDestroyed.set(true)
	}

	init {
		setUiDensity(resources.displayMetrics.density)
		setWillNotDraw(false)
		// Registering this view as the holder callback is what makes surfaceCreated and
		// surfaceDestroyed run.
		holder.addCallback(this)
	}
}
