/*
 * Builds a chain of GL operations for the preview. Each operation is created from a class name or
 * a class, bound to the state handler, sized to the stage, given this operator as its callback,
 * and registered for settings events. render hands the texture from one operation to the next, in
 * the order they were added. A dirty flag from any operation is passed on to the single Callback.
 * release undoes the registration and empties the chain.
 */
package ly.img.android.pesdk.backend.operator.preview

import android.util.Log
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.CallSet

class GlOperator(val stateHandler: StateHandler, val stageWidth: Int, val stageHeight: Int) :
        GlOperation.Callback {

    private val operations = object : CallSet<GlOperation>() {}

    var callback: Callback? = null

    interface Callback {
        fun onResultDirty()
    }

    /**
     * Adds to the current chain without releasing it first. A name that can't be found, accessed
     * or instantiated is skipped. A class that loads but isn't a GlOperation throws, because
     * RuntimeException isn't caught here.
     */
    fun setGlOperation(@Size(min = 1) vararg glOperations: String) {
        for (name in glOperations) {
            // Operations are loaded by class name; missing ones are skipped.
            val operation: GlOperation? = try {
                val clazz = Class.forName(name, true, GlOperation::class.java.classLoader)
                clazz.newInstance() as? GlOperation
                        ?: throw RuntimeException("GlOperation: \"$name\" do not extend ly.img.android.pesdk.backend.operator.preview")
            } catch (e: ClassNotFoundException) {
                Log.i("PESDK", "Info: \"$name\" not found")
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            }

            operation?.apply {
                bindStateHandler(this@GlOperator.stateHandler)

                setSize(this@GlOperator.stageWidth, this@GlOperator.stageHeight)

                setCallback(this@GlOperator)

                this@GlOperator.stateHandler.registerSettingsEventListener(this)
                operations.add(this)
            }
        }
    }

    /**
     * Replaces the chain: release drops any earlier operations first. Instantiation or access
     * failures are rethrown as RuntimeException instead of being skipped.
     */
    fun setGlOperation(@Size(min = 1) vararg glOperations: Class<out GlOperation>) {
        release()

        for (op in glOperations) {
            val operation: GlOperation = try {
                op.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }

            operation.apply {
                bindStateHandler(this@GlOperator.stateHandler)

                setSize(this@GlOperator.stageWidth, this@GlOperator.stageHeight)

                setCallback(this@GlOperator)

                this@GlOperator.stateHandler.registerSettingsEventListener(this)
                operations.add(this)
            }
        }
    }

    /**
     * Which operation turned dirty is not passed on; the callback only learns that the result must
     * be rendered again.
     */
    override fun onDirtyFlag(operation: GlOperation) {
        callback?.onResultDirty()
    }

    fun release() {
        for (operation in operations) {
            // Each operation frees its GL context and stops receiving settings events before the
            // set is cleared.
            operation.releaseGlContext()
            stateHandler.unregisterSettingsEventListener(operation)
        }
        operations.clear()
    }

    @WorkerThread
    fun render(inputTexture: GlTexture?, renderToScreen: Boolean): GlTexture? {
        var lastTexture: GlTexture? = inputTexture
        for (operation in operations) {
            lastTexture = if (operation is GlScreenOperation) {
                operation.render(lastTexture, renderToScreen)
            } else {
                operation.render(lastTexture)
            }
        }

        return lastTexture
    }

}
