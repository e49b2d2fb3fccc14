// Stand-ins for the editor SDK's GL shader programs (served nowhere); nothing is drawn.
package ly.img.android.opengl.programs

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture

open class GlProgram : GlObject() {
    fun use() {}
    fun setUniformImage(texture: GlTexture) {}
    fun blitToViewPort() {}
}

class GlProgramShapeDraw : GlProgram()
class GlProgramPreparePNGData : GlProgram()
class GlProgramShiftOrderAndConvertToYUV : GlProgram()
