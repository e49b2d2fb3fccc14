/*
 * Masks an image on the GPU. The fragment shader samples the source at the background texture
 * coordinates and the mask at the plain texture coordinates, clamps both to 0–1, then scales all
 * four premultiplied source channels by the mask's alpha. For example, a mask alpha of 0.5 halves
 * every channel. The vertex shader only passes positions and both coordinate sets through.
 */
package ly.img.android.pesdk.backend.opengl.programs

import androidx.annotation.WorkerThread

import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * Gl program that draws the source image, multiplied by the alpha of the mask texture.
 *
 * @see GlProgramBase_Mask
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_Mask",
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
               
        varying vec2 v_texCoord;
        varying vec2 v_backgroundTexCoord;
               
        uniform #INPUT_TYPE u_image;
        uniform sampler2D u_maskTexture;
               
        void main() {
        vec4 sourceColor = clamp(texture2D(u_image, v_backgroundTexCoord), 0.0, 1.0);
        vec4 maskColor = clamp(texture2D(u_maskTexture, v_texCoord), 0.0, 1.0);
               
        // This works also of transparent input, because the sourceColor values are already with "Premultiplied Alpha"!
        gl_FragColor = sourceColor.rgba * maskColor.a;
        }
    """
)
/**
 * Adds no members of its own; its behavior is the annotation's shader pair plus the
 * GlProgramBase_Mask class it extends.
 */
class GlProgramMask : GlProgramBase_Mask()
