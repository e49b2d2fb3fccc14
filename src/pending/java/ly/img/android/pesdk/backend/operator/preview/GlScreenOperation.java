package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

/**
 * OpenGL render operation that either renders directly
 * or into a new frame buffer texture of the stage size.
 */
public abstract class GlScreenOperation extends GlOperation {
  /**
   * Set by render(readTexture, renderDirect) before each render. The one-argument render reuses
   * whatever value was stored last.
   */
  public boolean renderDirect;
  public GlFrameBufferTexture frameBufferTexture;

  /**
   * This is the main render operation.
   *
   * @param readTexture         Is the current input texture
   * @param direct2Target       if true, then you must render to the target texture
   * @param target              Frame buffer for rendering, this is only defined if <code>direct2Target</code> is true
   * @return The fully processed texture
   */
  @Nullable
  public abstract GlTexture doOperation(@Nullable GlTexture readTexture, boolean direct2Target,
                                        @Nullable GlFrameBufferTexture target);

  @Override
  @Nullable
  public final GlTexture doOperation(@Nullable GlTexture readTexture) {
    // renderDirect true maps to direct2Target false with a null target. The subclass must not
    // expect a frame buffer in this case.
    if (renderDirect) {
      return doOperation(readTexture, false, null);
    }

    // The first non-direct render creates a buffer of stageWidth by stageHeight; later ones reuse
    // it, sized to the current stage. Before setSize both are 0.
    if (frameBufferTexture == null) {
      frameBufferTexture = new GlFrameBufferTexture(stageWidth, stageHeight);
      frameBufferTexture.setBehave(
          GLES20.GL_NEAREST, GLES20.GL_LINEAR,
          GLES20.GL_CLAMP_TO_EDGE
      );
    } else {
      frameBufferTexture.changeSize(stageWidth, stageHeight);
    }

    return doOperation(readTexture, true, frameBufferTexture);
  }

  /**
   * Render the input texture with this operation.
   *
   * @param readTexture The texture that will be used as input for this operation
   * @param renderDirect If true, no frame buffer texture is created and the operation renders directly
   * @return readTexture or a new texture that was render at from this operation
   */
  public GlTexture render(@Nullable GlTexture readTexture, boolean renderDirect) {
    // Must be stored before super.render, because render calls doOperation, which reads this flag.
    this.renderDirect = renderDirect;
    return super.render(readTexture);
  }
}
