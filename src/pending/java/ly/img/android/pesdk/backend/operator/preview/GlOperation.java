package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * Implementation of the OpenGL render operation.
 * These operations take an input texture and produce a new texture or just change the input texture.
 */
public abstract class GlOperation extends GlObject {
  /**
   * Notified when an operation is flagged as dirty.
   */
  public interface Callback {
    void onDirtyFlag(@NonNull GlOperation flaggedOperation);
  }

  /**
   * Stage size from setSize. It stays 0 until setSize is called, and frame buffers derived from it
   * take that size.
   */
  protected int stageWidth;
  protected int stageHeight;
  /**
   * True after creation and after onRelease, so glSetup runs inside the next render before
   * doOperation.
   */
  protected boolean needSetup = true;

  public volatile boolean dirty = true;

  /**
   * Starting at -1 never matches the 0 recorded for a null input, so the first render always sees
   * a changed input.
   */
  public int lastTextureHandle = -1;
  public long lastChangeCount = -1;
  public Callback callback;

  public abstract void bindStateHandler(@NonNull StateHandler stateHandler);

  /**
   * This is the main render operation, called by {@link #render(GlTexture)}.
   *
   * @param readTexture Is the current input texture
   * @return The fully processed texture
   */
  @Nullable
  public abstract GlTexture doOperation(@Nullable GlTexture readTexture);

  /**
   * Called once before the next render after creation or release,
   * so subclasses can set up their OpenGL resources.
   */
  public abstract void glSetup();

  /**
   * Render the input texture with this operation.
   *
   * @param readTexture The texture that will be used as input for this operation
   * @return readTexture or a new texture that was render at from this operation
   */
  public GlTexture render(@Nullable GlTexture readTexture) {
    if (needSetup) {
      glSetup();
      needSetup = false;
    }
    // A null input is recorded as handle 0 and change count 0, so going from a real texture to
    // null counts as a change.
    int newTextureHandle = readTexture == null ? 0 : readTexture.getTextureHandle();
    long newChangeCount = readTexture == null ? 0 : readTexture.getChangeCount();
    // Flag as dirty if the input texture was replaced or changed.
    if (lastChangeCount != newChangeCount || lastTextureHandle != newTextureHandle) {
      dirty = true;
    }
    lastChangeCount = newChangeCount;
    lastTextureHandle = newTextureHandle;
    // Only sets dirty, never clears it. Clearing is left to whoever consumes the flag.
    return doOperation(readTexture);
  }

  /**
   * @param callback is notified when this operation is flagged as dirty
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Flags this operation as dirty and notifies the callback
   */
  @AnyThread
  public void flagAsDirty() {
    dirty = true;
    // Read once into a local, so an onRelease on another thread cannot null the field between the
    // check and the call.
    Callback callback = this.callback;
    if (callback != null) {
      callback.onDirtyFlag(this);
    }
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setSize(int width, int height) {
    this.stageWidth = width;
    this.stageHeight = height;
  }

  @Override
  public void onRelease() {
    callback = null;
    // Forces glSetup to run again on the next render, since the GL resources were released.
    needSetup = true;
  }

  @NonNull
  @Override
  public String toString() {
    return "GlOperation{" +
        "id=" + getClass().getName() +
        '}';
  }
}
