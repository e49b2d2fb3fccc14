package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import kotlin.math.max
import kotlin.reflect.KProperty
import ly.img.android.PESDK
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.RequestResult
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

abstract class RoxOperation : GlObject(), StateHandlerBindable {

    private var callback: Callback? = null
    val uiDensity: Float
    override lateinit var stateHandler: StateHandler

    /**
     * Caching needs the whole preview chain before this operation to allow it. An operation with
     * no preview predecessor decides by its own flag alone.
     */
    var canCache = true
        get() = field && prevOperation?.canCache != false

    var isHeadlessRendered = false
    var isDirty = true
    var needSetup = true
        private set

    private var nextOperation: RoxOperation? = null
    private var prevOperation: RoxOperation? = null
    private var nextExportOperation: RoxOperation? = null
    private var prevExportOperation: RoxOperation? = null

    var cache: RequestResult = RequestResult.obtain()
    var cachedRequest: Request = Request.obtain()

    private val sourceTextureId = -1

    init {
        // Density is read once at construction and is not refreshed afterwards.
        uiDensity = PESDK.getAppResource().displayMetrics.density
    }

    /**
     * Called before the first render after creation or release of this operation.
     */
    abstract fun setup()

    /**
     * Computes the result of this operation for the [requested] area and writes it into [result].
     */
    abstract fun doOperation(requested: Requested, result: ResultI)

    /**
     * Flags this operation as dirty and notifies the callback.
     */
    @AnyThread
    open fun flagAsDirty() {
        isDirty = true
        callback?.onDirtyFlag(this)
    }

    /**
     * This method returns the estimated memory consumption factor of this operation.
     * A value of 1 uses the complete permitted amount, a value of 0.5 just half of it.
     */
    abstract fun getEstimatedMemoryConsumptionFactor(): Float

    /**
     * Returns the maximum estimated memory consumption factor of this operation and all previous operations.
     * @see getEstimatedMemoryConsumptionFactor
     */
    fun getNecessaryMemory(): Float {
        // Walks only the preview chain (prevOperation), not the export chain. For factors 0.25, 1
        // and 0.5 along the chain the result is 1, not their sum.
        var max = 0f
        var operation: RoxOperation? = this
        do {
            max = max(max, operation?.getEstimatedMemoryConsumptionFactor() ?: 0f)
            operation = operation?.prevOperation
        } while (operation != null)
        return max
    }

    open fun requestSourceAnswer(requestI: RequestI): SourceResultI {
        val requested = requestI.asRequested()
        // Preview requests pull from the preview predecessor and export requests from the export
        // predecessor, because an operation can sit in both chains.
        val prevOperation = if (requested.isPreviewMode()) prevOperation else prevExportOperation
        if (prevOperation != null) {
            val source = prevOperation.render(requested)?.asSourceResult()
            if (source != null) return source
        }
        // Reached when the chosen predecessor is missing or gave no source. The retry always uses
        // the preview predecessor, and `!!` throws if that is null too.
        Log.e("Error", "Missing previous operation for \"${this.javaClass.simpleName}\", please specify a start operation e.g. a loader or a content generator")
        return this.prevOperation!!.render(requested).asSourceResult()
    }

    /**
     * Requests the source of this operation as texture.
     */
    @WorkerThread
    open fun requestSourceAsTexture(requestI: RequestI): GlTexture {
        val source = requestSourceAnswer(requestI)
        val texture = source.asGlTexture()
        // The source answer is recycled here and never reaches the caller; only the converted
        // texture is returned.
        source.recycle()
        return texture
    }

    @WorkerThread
    fun requestSourceAsTexture(dependOn: Requested, block: (requestI: RequestI) -> Unit): GlTexture {
        val sourceRequest = Request.generateSourceRequest(dependOn)
        // Lets the caller adjust the derived source request before it is used. The request is
        // recycled after the texture is fetched.
        block(sourceRequest)
        val sourceTexture = requestSourceAsTexture(sourceRequest)
        sourceRequest.recycle()
        return sourceTexture
    }

    /**
     * Requests the source texture with a source request generated from [dependOn].
     */
    @WorkerThread
    fun sourceTextureAsRequested(dependOn: Requested): GlTexture {
        val sourceRequest = Request.generateSourceRequest(dependOn)
        return requestSourceAsTexture(sourceRequest).also { sourceRequest.recycle() }
    }

    /**
     * Requests the source of this operation as texture.
     *
     * This returns null if the source answer has no native type.
     */
    @WorkerThread
    open fun requestSourceAsTextureOrNull(requestI: RequestI): GlTexture? {
        val source = requestSourceAnswer(requestI)
        // A source with no native type is recycled without being converted.
        val texture = if (source.getNativeType() == SourceResultI.Type.None) null else source.asGlTexture()
        source.recycle()
        return texture
    }

    /**
     * Requests the source texture with a source request generated from [dependOn],
     * or null if there is no previous operation or the source has no native type.
     */
    fun sourceTextureAsRequestedOrNull(dependOn: Requested): GlTexture? {
        // hasPrevOperation expects an export flag, so the preview mode is negated.
        return if (hasPrevOperation(!dependOn.isPreviewMode())) {
            Request.generateSourceRequest(dependOn).let {
                requestSourceAsTextureOrNull(it).also { _ -> it.recycle() }
            }
        } else {
            null
        }
    }

    /**
     * Requests the source of this operation as bitmap.
     */
    @WorkerThread
    open fun requestSourceAsBitmap(requestI: RequestI): Bitmap {
        val source = requestSourceAnswer(requestI)
        val bitmap = source.asBitmap()
        source.recycle()
        return bitmap
    }

    /**
     * Requests the source of this operation as texture, or null if the source result is not complete yet.
     */
    @WorkerThread
    open fun requestSourceAsTextureIfDone(requestI: RequestI): GlTexture? {
        val sourceResult = requestSourceAnswer(requestI)
        val texture = if (sourceResult.isComplete()) sourceResult.asGlTexture() else null
        sourceResult.recycle()
        return texture
    }

    fun getNextOperation(): RoxOperation? {
        return nextOperation
    }

    fun getNextExportOperation(): RoxOperation? {
        return nextExportOperation
    }

    fun last(): RoxOperation {
        var operation = this
        while (operation.getNextOperation() != null) {
            operation = operation.getNextOperation()!!
        }
        return operation
    }

    fun lastAtExport(): RoxOperation {
        var operation = this
        while (operation.getNextExportOperation() != null) {
            operation = operation.getNextExportOperation()!!
        }
        return operation
    }

    /**
     * Only the new successor's back link is set. A successor that is replaced or cleared keeps its
     * prevOperation pointing at this.
     */
    fun setNextOperation(nextOperation: RoxOperation?) {
        if (nextOperation != null) {
            nextOperation.prevOperation = this
        }
        this.nextOperation = nextOperation
    }

    fun setNextExportOperation(nextExportOperation: RoxOperation?) {
        if (nextExportOperation != null) {
            nextExportOperation.prevExportOperation = this
        }
        this.nextExportOperation = nextExportOperation
    }

    open fun onOperatorReleased() {}

    open fun render(requested: Requested): ResultI {
        // The flag is cleared first and the SetupInit blocks run in creation order before setup(),
        // so setup() can already read their values.
        if (needSetup) {
            needSetup = false
            for (setupBlock in setupBlocks) {
                setupBlock.init()
            }
            setup()
        }

        // A fresh pooled result is returned on every call; the caller must recycle it. The cache
        // object itself is never handed out.
        val requestResult = RequestResult.obtain()
        if (isDirtyFor(requested)) {
            // Cleared before doOperation, so a flagAsDirty raised while computing keeps the
            // operation dirty for the next render.
            isDirty = false
            doOperation(requested, requestResult)
            // Only preview results are stored. Export requests are always dirty in isDirtyFor and
            // therefore always recomputed.
            if (canCache && requested.isPreviewMode()) {
                this.cache.set(requestResult)
                this.cachedRequest.set(requested)
            }
        } else {
            requestResult.set(this.cache)
        }

        return requestResult
    }

    /**
     * Rendering starts at the last operation of the selected chain, which pulls its inputs
     * backwards through requestSourceAnswer.
     */
    fun render(isPreview: Boolean) {
        if (isPreview) {
            if (nextOperation != null) {
                last().render(true)
                return
            }
        } else {
            if (nextExportOperation != null) {
                lastAtExport().render(false)
                return
            }
        }
        val requested = Request.obtain()
        requested.setIsPreviewMode(isPreview)
        render(requested).recycle()
        requested.recycle()
    }

    fun hasPrevOperation(isExport: Boolean): Boolean {
        // && binds tighter than ||, so each side checks the predecessor of its own chain.
        return !isExport && prevOperation != null || isExport && prevExportOperation != null
    }

    /**
     * Recursive over the preview chain: any dirty preview predecessor forces this operation to
     * recompute as well.
     */
    open fun isDirtyFor(requested: Requested): Boolean {
        return isDirty ||
                !canCache ||
                !requested.isPreviewMode() ||
                cache.isEmpty() ||
                cachedRequest != requested ||
                prevOperation?.isDirtyFor(requested) == true
    }

    @CallSuper
    override fun onRelease() {
        // Forces the next render to run the SetupInit blocks and setup() again, which recreates
        // their values after a release.
        needSetup = true
        isDirty = true
    }

    override fun toString(): String {
        return "RoxOperation{" +
                "id=" + javaClass.name +
                '}'
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }


    interface Callback {
        fun onDirtyFlag(operation: RoxOperation)
    }

    /**
     * Marks a SetupInit value that has not been computed yet.
     */
    object UNINITIALIZED_VALUE

    /**
     * Properties initialize in declaration order. SetupInit instances register here, so they must
     * be created after this line runs, as subclass properties are.
     */
    private val setupBlocks = mutableListOf<SetupInit<*>>();

    inner class SetupInit<T : Any>(initializer: () -> T) {
        internal var initializer: () -> T
        private var value: Any? = UNINITIALIZED_VALUE

        init {
            this.initializer = initializer
            setupBlocks.add(this)
        }

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value as T
        }

        @Suppress("UNCHECKED_CAST")
        fun getValue(): T {
            return value as T
        }

        fun init() {

            // Runs on every setup, so the value is rebuilt after each release.
            value = initializer()
        }

        override fun toString(): String {
            return getValue().toString()
        }
    }
}
