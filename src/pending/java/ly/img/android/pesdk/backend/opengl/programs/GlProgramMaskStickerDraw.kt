/*
 * Draws a sticker texture through a color matrix and, when u_applyMask is 1, multiplies the result
 * by the mask texture's alpha. The fragment shader undoes premultiplied alpha, applies
 * u_colorMatrix and u_colorOffset, clamps, and premultiplies again. Fragments whose background
 * coordinate leaves 0–1 become diagonal stripes instead: u_outsideRangeRect maps that coordinate
 * onto the full stage. A fragment is painted in u_outsideLineColor, scaled by sticker alpha, when
 * 50 × (x × aspect + y) mod 2 is below 1.5; for example, a sum of 0.01 gives 0.5 and is painted,
 * while 0.035 gives 1.75 and stays transparent.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

import androidx.annotation.WorkerThread

import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * Gl program that draws the current sticker, optionally masked by the mask texture.
 * Parts of the sticker outside of the background area are drawn as stripes in the outside line color.
 *
 * @see GlProgramBase_MaskStickerDraw
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_MaskStickerDraw",
        vertexShaderCode = """
        attribute vec4 a_position;
        attribute vec4 a_texCoord;
        attribute vec4 a_backgroundTexCoord;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        void main() {
            gl_Position = a_position;
            v_texCoord = a_texCoord.xy;
            v_backgroundTexCoord = a_backgroundTexCoord.xy;
        }
    """,
        fragmentShaderCode = """
        precision mediump float;

        uniform mediump #INPUT_TYPE u_image;
        uniform sampler2D u_maskTexture;
        uniform int u_applyMask;
        
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        uniform vec4 u_outsideLineColor;
        uniform vec4 u_outsideRangeRect; //(left, top, width, height)
        uniform float u_outsideLineAspect;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        const float lineCount   = 50.0;
        const float lineWeight  = 1.5;
        
        void main() {
            vec4 color = texture2D(u_image, v_texCoord);
        
            color.rgb /= color.a; // Undo premultiply alpha
        
            // Apply Color Matrix
            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
            color.rgb *= color.a; // Do premultiply alpha
        
            // Apply mask
            if (u_applyMask == 1) {
                vec4 maskColor = clamp(texture2D(u_maskTexture, v_texCoord), 0.0, 1.0);
                color = color.rgba * maskColor.a;
            }
        
            // Calculate outside stripes
            vec2 fullStageCoords = (v_backgroundTexCoord.xy * u_outsideRangeRect.zw) + u_outsideRangeRect.xy;
            bool vis = lineWeight > mod(lineCount * (fullStageCoords.x * u_outsideLineAspect + fullStageCoords.y), 2.0);
        
            // Check if outside
            gl_FragColor = mix(
                color,
                mix(
                  vec4(0.,0.,0., 0.),
                  clamp(u_outsideLineColor * color.a, 0.0, 1.0),
                  float(vis)
                ),
                float(
                    v_backgroundTexCoord.x < 0.0 || // Left
                    v_backgroundTexCoord.y < 0.0 || // Top
                    v_backgroundTexCoord.x > 1.0 || // Right
                    v_backgroundTexCoord.y > 1.0    // Bottom
                )
            );
        
        }
    """
)
class GlProgramMaskStickerDraw : GlProgramBase_MaskStickerDraw() {
    // Reused buffer holding the 4×4 multiplier part of the last matrix given to
    // setAndroidColorMatrix; each call overwrites it.
    @JvmField
    val glColorMatrix = FloatArray(16)

    // Splits Android's row-major 4×5 ColorMatrix into the shader's mat4 multipliers and vec4
    // offset uniforms.
    fun setAndroidColorMatrix(matrix: ColorMatrix) {
        val arr = matrix.array
        // Each Android row is four channel multipliers followed by an offset, so rows start at 0,
        // 5, 10 and 15 and are packed to 0, 4, 8 and 12, leaving out indices 4, 9, 14 and 19.
        System.arraycopy(arr, 0, glColorMatrix, 0, 4)
        System.arraycopy(arr, 5, glColorMatrix, 4, 4)
        System.arraycopy(arr, 10, glColorMatrix, 8, 4)
        System.arraycopy(arr, 15, glColorMatrix, 12, 4)
        setUniformColorMatrix(glColorMatrix)
        // Those left-out offsets are in 0–255 channel units while the shader adds them to 0–1
        // colors, so an offset of 51 becomes 0.2.
        setUniformColorOffset(arr[4] / 255f, arr[9] / 255f, arr[14] / 255f, arr[19] / 255f)
    }
}
