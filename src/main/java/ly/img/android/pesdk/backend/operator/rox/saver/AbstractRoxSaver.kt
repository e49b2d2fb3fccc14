package ly.img.android.pesdk.backend.operator.rox.saver

import android.opengl.EGL14
import android.opengl.EGLContext
import android.os.SystemClock

import kotlin.reflect.KProperty

import ly.img.android.opengl.egl.GLThread
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request

/**
 * State handler bindable class that provide some convenient interface helper to export images
 */
abstract class AbstractRoxSaver(saveOperation: RoxSaveOperation) : StateHandlerBindable {

    /**
     * The state handler is taken from the save operation, so this saver reads the same state
     * models as the operation.
     */
    override var stateHandler: StateHandler = saveOperation.stateHandler
    /**
     * This flag is set to true once the export was started.
     */
    var isStarted: Boolean = false
        private set
    private var glContextInitialized = false
    private var glContext: EGLContext? = null
    /**
     * This flag is set to true if the ROX is done.
     */
    @Volatile
    var isFinished = false
        private set

    private val saveOperation: RoxSaveOperation = saveOperation

    /**
     * SetupInit adds itself here in declaration order, and doAChunkOfWork initializes the blocks
     * in that order.
     */
    private val setupBlocks = mutableListOf<SetupInit<*>>()

    /**
     * GL Texture that will give you a preview of the exported image.
     */
    private var previewTexture: GlTexture? = null

    /**
     * Counts the processing iterations of the current export.
     */
    private var iterationStep = 0

    /**
     * If set to true [doAChunkOfWork] keeps processing chunks for up to 100 ms per call.
     */
    var lowPriority = false


    open fun onGlContextCreated() {}

    /**
     * This function contains all logic for the export process. It has to return one of the available
     * process result. It runs one iteration call of this chunk. If not done
     * this method will be called again.
     */
    abstract fun processChunk(iterationStep: Int): ProcessResult

    /**
     * This method will be called on starting every iteration step.
     */
    abstract fun startChunkBench()

    /**
     * This method will be called on finishing every iteration step.
     */
    abstract fun interruptChunkBench()

    /**
     * This method will be called on starting a fresh save process.
     */
    abstract fun startExport()

    /**
     * This method will be called on finishing the save process.
     */
    abstract fun finishingExport()

    /**
     * Requests a section of the source image as texture, or null if it is not ready yet.
     */
    fun requestTile(area: MultiRect, sampling: Float = 1f): GlTexture? {
        // The Request is obtained in rectPool and released with it below, after the texture has
        // been returned.
        val rectPool = RecyclerMark.obtain()

        val resultTexture = saveOperation.requestSourceAsTextureIfDone(
            Request.obtainIn(rectPool).apply {
                setRegion(area)
                setIsPreviewMode(false)
                setSourceSampling(sampling)
            }
        )

        rectPool.recycle()
        return resultTexture
    }

    /**
     * Sets the texture handed out as preview by the next [doAChunkOfWork] call.
     */
    fun updatePreviewTexture(glTexture: GlTexture) {
        previewTexture = glTexture
    }

    /**
     * This method have to be called from a saver thread.
     * It call onGlContextCreated for the first time and it call processChunk(iterationStep) every iteration step.
     *
     * @see processChunk
     */
    fun doAChunkOfWork(): GlTexture? {
        val currentGlContext = EGL14.eglGetCurrentContext()
        if (currentGlContext != glContext) {
            glContext = currentGlContext
            glContextInitialized = false
        }
        if (!isStarted) {
            // Read once per export; on a thread that is not a GLThread this is false.
            lowPriority = (Thread.currentThread() as? GLThread)?.lowPriority == true
            iterationStep = 0
            isStarted = true
            glContextInitialized = true
            // The setup values are created before onGlContextCreated and startExport, so both can
            // read them.
            setupBlocks.forEach { it.init() }
            onGlContextCreated()
            startExport()
        } else if (!glContextInitialized) {
            // Only blocks marked glContextBound are rebuilt; the others keep their cached value.
            glContextInitialized = true
            // Load all context bound elements again
            setupBlocks.forEach {
                if (it.glContextBound) {
                    it.init()
                }
            }
            onGlContextCreated()
        }

        // Get current time and calculate a time we try reach --> lower priority => more time
        startChunkBench()
        // A 100 ms budget equals one frame at 10 fps.
        val stopAt = SystemClock.uptimeMillis() + 100
        // Runs at least once per call. It only repeats for low priority work, until DONE or the
        // deadline. INIT_PHASE keeps iterationStep, so the same step is retried.
        do {
            when (processChunk(iterationStep)) {
                ProcessResult.INIT_PHASE -> isFinished = false
                ProcessResult.DONE -> isFinished = true
                ProcessResult.PROCESSING -> iterationStep++
            }
        } while (!isFinished && lowPriority && stopAt >= SystemClock.uptimeMillis())
        interruptChunkBench()

        if (isFinished) {
            finishingExport()
        }

        // Hand out the latest preview texture only once
        return previewTexture.also {
            previewTexture = null
        }
    }

    companion object {
        private const val TARGET_PREVIEW_FPS = 10
    }

    /**
     * The result of a saver iteration step.
     */
    enum class ProcessResult {
        INIT_PHASE,
        PROCESSING,
        DONE
    }

    /**
     * This object will be used in a generic SetupInit block.
     * It's for unique identify a uninitialized value.
     */
    internal object UNINITIALIZED_VALUE

    /**
     * This class is used inside [RoxSaverPNG] as initializer for program and data transport objects.
     */
    inner class SetupInit<T : Any>(
            /**
             * If true the value is created again when the GL context is created again.
             */
            var glContextBound: Boolean = false,

            internal var initializer: () -> T
    ) {
        /**
         * A sentinel, because T is non-null. Reading value before init() returns it through an
         * unchecked cast, and the cast fails where the caller uses it as T.
         */
        private var cachedValue: Any? = UNINITIALIZED_VALUE

        init {
            // Registering from the constructor lets a subclass property delegate take part in
            // setup without further calls.
            setupBlocks += this
        }

        @Suppress("UNCHECKED_CAST")
        val value: T
            get() = cachedValue as T

        /**
         * Runs the initializer and caches its value.
         */
        fun init() {
            cachedValue = initializer()
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value
        }

        /**
         * Reads value, so calling this before init() has the same cast problem.
         */
        override fun toString(): String = value.toString()
    }
}
