/*
 * Draws a sticker texture through a color matrix, with no mask step. Each texel is
 * unpremultiplied, transformed by u_colorMatrix plus u_colorOffset, clamped to 0–1 and
 * premultiplied again. Wherever the background coordinate lies outside 0–1, the sticker is swapped
 * for diagonal stripes. These stripes are computed in full-stage coordinates from
 * u_outsideRangeRect and u_outsideLineAspect: three quarters of each period of 2 show
 * u_outsideLineColor times the sticker alpha, and the rest is transparent. setAndroidColorMatrix
 * is the way an Android ColorMatrix reaches the two color uniforms.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

import androidx.annotation.WorkerThread

import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * Gl program that draws the current sticker.
 * Parts of the sticker outside of the background area are drawn as stripes in the outside line color.
 *
 * @see GlProgramBase_StickerDraw
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_StickerDraw",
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
        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;
        
        uniform vec4 u_outsideLineColor;
        uniform vec4 u_outsideRangeRect; //(left, top, width, height)
        uniform float u_outsideLineAspect;
        
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
        
        const float lineCount   = 50.0;
        const float lineWeight  = 1.5;
        const vec3  grayWeights = vec3(0.0125, 0.025, 0.00625);
        
        void main() {
            vec4 color = texture2D(u_image, v_texCoord);
        
            color.rgb /= color.a; // Undo premultiply alpha
        
            // Apply Color Matrix
            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);
        
            color.rgb *= color.a; // Do premultiply alpha
        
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
class GlProgramStickerDraw : GlProgramBase_StickerDraw() {
    // Scratch array for the sixteen multipliers; it is rewritten on every setAndroidColorMatrix
    // call before it is uploaded.
    @JvmField
    val glColorMatrix = FloatArray(16)

    // Converts a 4×5 Android ColorMatrix into the 4×4 multiplier uniform and the separate offset
    // uniform.
    fun setAndroidColorMatrix(matrix: ColorMatrix) {
        val arr = matrix.array
        // Copies four floats from each five-float Android row, so source offsets 0, 5, 10 and 15
        // map to 0, 4, 8 and 12. The fifth value of each row is skipped here.
        System.arraycopy(arr, 0, glColorMatrix, 0, 4)
        System.arraycopy(arr, 5, glColorMatrix, 4, 4)
        System.arraycopy(arr, 10, glColorMatrix, 8, 4)
        System.arraycopy(arr, 15, glColorMatrix, 12, 4)
        // Uploads the packed multipliers only after all four rows are copied.
        setUniformColorMatrix(glColorMatrix)
        // The fifth values at 4, 9, 14 and 19 are Android offsets on a 0–255 scale; dividing by
        // 255 matches the shader's 0–1 colors, turning 255 into a full 1.0.
        setUniformColorOffset(arr[4] / 255f, arr[9] / 255f, arr[14] / 255f, arr[19] / 255f)
    }
}
