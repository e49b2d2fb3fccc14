// Stand-ins for the editor SDK's OpenGL engine (served nowhere): the types and calls the editor code makes; nothing is rendered.
package ly.img.android.opengl

object EGLLogWrapper {
    @JvmStatic
    fun readGlError(): Int = 0
}
