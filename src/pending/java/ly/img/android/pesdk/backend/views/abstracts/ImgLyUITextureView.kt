/*
 * Base TextureView that draws with GL on a shared GL thread and binds to the StateHandler of its
 * context and to EditorShowState. render() may be called from any thread and queues
 * renderRunnable, which runs glSetup when needed, resizes the EGL surface, calls onDrawGl between
 * makeCurrent and makeUnCurrent, and swaps. Two atomic flags collapse bursts of render calls into
 * one queued pass plus at most one follow-up. Attach state gates drawing, and detaching queues
 * every SetupInit initializer on the GL thread.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import ly.img.android.opengl.egl.EGLSurfaceHandler
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Implementation of [TextureView] Class
 * which offer updates on the GUI
 *
 */
abstract class ImgLyUITextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), StateHandlerContext {
	//region =============================================== member
	final override val stateHandler: StateHandler =
		if (isInEditMode) StateHandler(context) else try {
			StateHandler.findInViewContext(context)
		} catch (ignore: StateHandler.StateHandlerNotFoundException) {
			throw RuntimeException("This view need an ImgLyActivity")
		}
	var uiDensity: Float = resources.displayMetrics.density

	var showState: EditorShowState = stateHandler.getStateModel(EditorShowState::class.java)

	private var glThread: GLThread? = null

	private var surfaceDirty = true
	private var viewportDirty = true

	private val eglSurfaceHandler = EGLSurfaceHandler().also { it.setUiSurface(this) }

	@WorkerThread
	abstract fun glSetup(): Boolean

	@WorkerThread
	abstract fun onDrawGl()

	/**
	 * Queues a render pass on the GL thread, or marks a further pass as requested if one is pending.
	 */
	@AnyThread
	fun render() {
		// Example: three calls while a pass is queued queue it once and set renderRequested. When
		// that pass ends it calls render() once more, so three requests become two passes.
		if (renderPending.compareAndSet(false, true)) {
			thread.queueEvent(renderRunnable)
		} else {
			renderRequested.set(true)
		}
	}
	//endregion

	//region =================================================== help vars
	private val renderRunnable = Runnable {
		val thread = this.thread
		// A detached view skips drawing but still clears renderPending, so a later render() can
		// queue again.
		if (!isAttached) {
			renderPending.set(false)
			return@Runnable
		}
		if (surfaceDirty) {
			// If glSetup returns false the surface stays dirty and setup is retried on the next
			// pass. After any setup attempt the viewport is sized again.
			surfaceDirty = !glSetup()
			viewportDirty = true
		}
		if (viewportDirty) {
			eglSurfaceHandler.setSurfaceSize(width, height)
			viewportDirty = false
		}

		val renderState = eglSurfaceHandler.makeCurrent()
		onDrawGl()
		eglSurfaceHandler.swap()
		eglSurfaceHandler.makeUnCurrent()

		// renderPending must be cleared before the follow-up render() below, or that call would
		// only set renderRequested again.
		renderPending.set(false)
		if (renderState != EGLSurfaceHandler.RenderStates.SUCCESS) {
			// A non-successful EGL result is handled in a separate GL-thread event, not inside
			// this pass.
			thread.queueEvent { eglSurfaceHandler.onEglSurfaceRenderResult(renderState) }
		}
		if (renderRequested.getAndSet(false)) render()
	}

	object UNINITIALIZED_VALUE

	/**
	 * Holds a value produced by initializer. Each instance adds itself to setupBlocks when it is
	 * built, and every call to init() runs the initializer again.
	 */
	inner class SetupInit<T : Any>(internal var initializer: () -> T) {
		init {
			setupBlocks.add(this)
		}

		private var value: Any? = UNINITIALIZED_VALUE

		fun init() {
			value = initializer.invoke()
		}

		@Suppress("UNUSED")
		operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
			return getValue()
		}

		@Suppress("UNCHECKED_CAST")
		fun getValue(): T {
			return value as T
		}

		override fun toString(): String {
			return getValue().toString()
		}
	}

	private val renderPending = AtomicBoolean(false)
	private val renderRequested = AtomicBoolean(false)
	private val setupBlocks = arrayListOf<SetupInit<*>>()

	var isAttached: Boolean = false

	private val thread: GLThread
		get() {
			// A missing or dead GL thread is replaced by ThreadUtils.glRender. Both dirty flags
			// are set because GL setup and viewport sizing must be redone on the new thread.
			val thread = glThread?.takeIf { it.isAlive }
			if (thread == null) {
				surfaceDirty = true
				viewportDirty = true
				val glRender = ThreadUtils.glRender
				glThread = glRender
				return glRender
			} else {
				return thread
			}
		}

	//endregion

	/**
	 * Releases the UI surface reference of the EGL surface handler.
	 */
	public final override fun finalize() {
		eglSurfaceHandler.setUiSurface(null)
	}

	//region =============================================== callback
	/**
	 * This callback was called when this View have been attached and the StateHandler exist
	 */
	@CallSuper
    open fun onAttachedToUI(stateHandler: StateHandler?) {
		render()
	}

	@CallSuper
    override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		onAttachedToUI(stateHandler)
		isAttached = true
		stateHandler.registerSettingsEventListener(this)
	}

	/**
	 * This callback was called when this View have been detached from the UI
	 */
	@CallSuper
    open fun onDetachedFromUI(stateHandler: StateHandler) {}

	@CallSuper
    override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		isAttached = false
		stateHandler.unregisterSettingsEventListener(this)
		// The initializers run on the GL thread, after the view has been marked detached.
		thread.queueEvent {
			setupBlocks.forEach {
				it.init()
			}
		}
		onDetachedFromUI(stateHandler)
	}

	@Suppress("unused", "UNUSED_PARAMETER")
	@OnEvent("EditorShowState.RESUME")
	internal fun onEditorResume() {
		// On an editor resume event, the render request is posted to the view's UI thread.
		post {
			render()
		}
	}


	//endregion

	companion object
}
