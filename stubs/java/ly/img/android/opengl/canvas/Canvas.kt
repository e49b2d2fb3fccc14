// Stand-ins for the editor SDK's OpenGL canvas objects (served nowhere); nothing is drawn.
package ly.img.android.opengl.canvas

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect

/** Something that holds GL resources; released with its context. */
abstract class GlObject {
    open fun onRelease() {}

    /** Called when the object is bound to a new GL context. */
    open fun onRebound() {}

    fun releaseGlContext() = onRelease()

    /** A value bound to the GL context; one context exists here, so it is one value. */
    class GlContextBound<T>(initializer: () -> T) {
        private var value = initializer()
        operator fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = value
        operator fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) {
            this.value = value
        }
    }

    companion object {
        /** No GL context exists here: [block] runs on the calling thread. */
        @JvmStatic
        fun <T> runWithGlContext(block: () -> T): T = block()
    }
}

open class GlRect : GlObject() {
    fun setShape(rect: MultiRect, vararg args: Any?) {}
    fun setShapeInViewport(rect: MultiRect) {}
    fun setTexture(rect: MultiRect, textureWidth: Int, textureHeight: Int, rotation: Float) {}
    fun enable(vararg programs: Any?) {}
    fun draw() {}
    fun disable() {}
}

class GlLayerRect : GlRect()

class GlViewport : GlObject() {
    fun enable(width: Int, height: Int) {}
    fun enable() {}
    fun set(x: Int, y: Int, width: Int, height: Int) {}
    fun disable() {}
}

class GlClearScissor : GlObject() {
    fun enable(vararg args: Any?) {}
    fun disable() {}

    companion object {
        @JvmStatic
        fun viewPortClear(red: Float, green: Float, blue: Float, alpha: Float) {}
    }
}
