package ly.img.android.pesdk.backend.operator.rox

import androidx.annotation.Size
import androidx.annotation.WorkerThread
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * This define a whole Operation chain
 */
class RoxOperator @JvmOverloads constructor(
    val stateHandler: StateHandler,
    private val headlessRenderer: Boolean = false
) : GlObject(), RoxOperation.Callback {

    companion object {
        const val NONE = 0
    }

    /**
     * One instance per operation class, shared by the preview and export chains. The separate next
     * and nextExport links let one instance sit in both.
     */
    internal val operationCache = LinkedHashMap<Class<out RoxOperation>, RoxOperation>()
    internal var exportOperationHead: RoxOperation? = null
        private set
    internal var operationHead: RoxOperation? = null
        private set
    private var callback: Callback? = null

    override fun onDirtyFlag(operation: RoxOperation) {
        callback?.onResultDirty()
    }

    fun isHeadlessRenderer() = headlessRenderer

    /**
     * Listeners are registered again for every cached operation after the operator is rebound.
     */
    override fun onRebound() {
        super.onRebound()
        operationCache.entries.forEach {
            stateHandler.registerSettingsEventListener(it.value)
        }
    }

    override fun onRelease() {
        // GL contexts are released only on the GL thread. Otherwise the whole onRelease is queued
        // there, so the unregister loop below runs now and again on that thread.
        if (Thread.currentThread() is GLThread) {
            this.operationCache.values.forEach { operation -> operation.releaseGlContext() }
        } else {
            val glRender = ThreadUtils.getGlRenderIfExists()
            glRender?.queueEvent(::onRelease)
        }

        operationCache.values.forEach { operation ->
            operation.onOperatorReleased()
            stateHandler.unregisterSettingsEventListener(operation)
        }
    }

    /**
     * Links the given operations in order to the preview or export operation chain.
     */
    @SafeVarargs
    fun setOperationChain(operationList: Array<out Class<out RoxOperation>>, isExport: Boolean) {
        // The head and the links stored in the cached operations for this chain are reset.
        if (isExport) {
            exportOperationHead = null
        } else {
            operationHead = null
        }
        operationCache.values.forEach {
            if (isExport) it.setNextExportOperation(null) else it.setNextOperation(null)
        }

        operationList.forEach { operationClass ->
            var operation: RoxOperation? = operationCache[operationClass]
            if (operation == null) {
                // Requires a no-argument constructor on the operation class.
                val newOperation = operationClass.newInstance()
                newOperation.bindStateHandler(stateHandler)
                newOperation.setCallback(this)
                newOperation.isHeadlessRendered = headlessRenderer
                stateHandler.registerSettingsEventListener(newOperation)
                this.operationCache[operationClass] = newOperation
                operation = newOperation
            }

            if (isExport) {
                // The new operation is appended at the tail, then `operation` is reset to the
                // existing head, so the head stays the first class in the list.
                exportOperationHead?.let {
                    it.lastAtExport().setNextExportOperation(operation)
                    operation = it
                }
                exportOperationHead = operation
            } else {
                operationHead?.let {
                    it.last().setNextOperation(operation)
                    operation = it
                }
                operationHead = operation
            }
        }
    }

    /**
     * Renders the preview or the export operation chain.
     *
     * @param isPreview true if it is a preview render, otherwise false
     */
    @WorkerThread
    fun render(isPreview: Boolean) {
        val operation = when {
            // The head forwards rendering to the last operation of its chain.
            isPreview -> operationHead?.also { it.render(true) }
            else -> exportOperationHead?.also { it.render(false) }
        }

        // Thrown when the requested chain was never set or was given no classes.
        if (operation == null) {
            throw RuntimeException("Operator can't render, because it has no Operations")
        }
    }

    /**
     * This will set the operation chain, that is render in export
     * @see .setOperations
     */
    @SafeVarargs
    fun setExportOperationArray(@Size(min = 1) operationList: Array<out Class<out RoxOperation>>) {
        setOperationChain(operationList, true)
    }

    /**
     * This will set the operation chain, that should render in export
     * @see .setOperations
     */
    @SafeVarargs
    fun setExportOperations(@Size(min = 1) vararg operationList: Class<out RoxOperation>) {
        setOperationChain(operationList, true)
    }

    /**
     * This will set the operation chain, that is rendered in preview
     */
    @SafeVarargs
    fun setOperations(@Size(min = 1) vararg operationList: Class<out RoxOperation>) {
        setOperationChain(operationList, false)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun onResultDirty()
    }

}
