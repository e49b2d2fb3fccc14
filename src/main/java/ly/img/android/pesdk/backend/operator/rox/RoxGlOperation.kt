/*
 * Adapts the generic operation to GL work that yields a texture. Subclasses implement the
 * one-argument doOperation. The two-argument version clears an incomplete flag, runs the subclass,
 * stores any non-null texture and reports completeness. An incomplete source answer sets the same
 * flag, so an unfinished source leaves this result incomplete too.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

abstract class RoxGlOperation : RoxOperation() {
    private var isIncomplete: Boolean = false

    override fun requestSourceAnswer(requestI: RequestI): SourceResultI {
        return super.requestSourceAnswer(requestI).apply {
            if (!isComplete) {
                flagAsIncomplete()
            }
        }
    }

    public override fun setup() {
        glSetup()
    }

    /**
     * Called by [setup] to initialize the OpenGL resources of this operation.
     *
     * @return true if all OpenGL components initialize successful otherwise false
     */
    open fun glSetup(): Boolean {
        return true
    }

    abstract fun doOperation(requested: Requested): GlTexture?

    public override fun doOperation(requested: Requested, result: ResultI) {
        // Reset first so a flag left from the previous run cannot mark this result incomplete.
        // Source requests made during the subclass call may set it again.
        isIncomplete = false
        val texture = doOperation(requested)
        if (texture != null) {
            result.result = texture
        }
        result.isComplete = !isIncomplete
    }

    override fun toString(): String {
        return "RoxGlOperation{" + "id=" + javaClass.name + "}"
    }

    override fun requestSourceAsTextureOrNull(requestI: RequestI): GlTexture? {
        return super.requestSourceAsTextureOrNull(requestI)
    }

    fun flagAsIncomplete() {
        isIncomplete = true
    }

    fun isIncomplete(): Boolean {
        return isIncomplete
    }

}
