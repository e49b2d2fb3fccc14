// Stand-ins for the editor SDK's EGL thread and GL surface view (served nowhere): the view keeps its editor state and lifecycle; its render thread draws frames
// (glSetup, then onDrawGl at the frame rate) only while an export runs, which drives the export chain; preview requests draw nothing (no preview chain here).
package ly.img.android.opengl.egl

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import androidx.annotation.WorkerThread
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class GLThread : Thread("GLThread") {
    @Volatile
    var lowPriority = false

    fun queueEvent(event: () -> Unit) {
        event()
    }

    fun willStayRunning(): Boolean = isAlive
}

/** A surface view that belongs to an editor: it finds the editor's state handler in its context. */
abstract class GLSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SurfaceView(context, attrs, defStyleAttr) {

    interface Renderer {
        fun onSurfaceCreated()
        fun onSurfaceChanged(width: Int, height: Int)
        fun onDrawFrame()
    }

    val stateHandler: StateHandler by lazy {
        if (isInEditMode) StateHandler(context) else StateHandler.findInViewContext(context)
    }

    val showState: EditorShowState get() = stateHandler[EditorShowState::class.java]

    var isAttached = false
        private set

    protected var uiDensity = 1f
        private set

    private var frameRate = 60f
    private var renderer: Renderer? = null

    fun setRenderer(renderer: Renderer) {
        this.renderer = renderer
    }

    fun setUiDensity(density: Float) {
        uiDensity = density
    }

    fun setFrameRate(frameRate: Float) {
        this.frameRate = frameRate
    }

    open fun getAllowBackgroundRender(): Boolean = false

    /** Sets up the GL objects; false while that is not possible yet. */
    @WorkerThread
    open fun glSetup(): Boolean = true

    @WorkerThread
    abstract fun onDrawGl()

    /** Asks for a frame; the render loop below draws frames only while an export runs. */
    open fun render(force: Boolean) {}

    private var renderThread: GLThread? = null

    /** The render loop: a frame at the frame rate while an export runs and the view allows background rendering. */
    private inner class RenderLoop : GLThread() {
        override fun run() {
            var isSetUp = false
            try {
                while (!isInterrupted) {
                    if (stateHandler[EditorSaveState::class.java].isInExportMode && getAllowBackgroundRender()) {
                        if (!isSetUp) isSetUp = glSetup()
                        if (isSetUp) onDrawGl()
                    }
                    sleep((1000 / frameRate).toLong())
                }
            } catch (e: InterruptedException) {
            } catch (e: RuntimeException) {
                // A frame that fails ends this loop, not the app (an export format no saver here handles).
                Log.e("GLSurfaceView", "render loop stopped", e)
            }
        }
    }

    open fun onAttachedToUI(stateHandler: StateHandler) {
        stateHandler.registerSettingsEventListener(this)
    }

    open fun onDetachedFromUI(stateHandler: StateHandler) {
        stateHandler.unregisterSettingsEventListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        onAttachedToUI(stateHandler)
        renderThread = RenderLoop().also { it.isDaemon = true; it.start() }
    }

    override fun onDetachedFromWindow() {
        renderThread?.interrupt()
        renderThread = null
        onDetachedFromUI(stateHandler)
        isAttached = false
        super.onDetachedFromWindow()
    }

    open fun onPauseEvent() {}
    open fun onResumeEvent() {}

    fun queueEvent(event: Runnable) = event.run()
}
