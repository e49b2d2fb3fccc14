/*
 * Holds the state of one editable layer and builds the LayerI that draws it on first use, falling
 * back to a shared no-op layer whenever none can be built. Subclasses supply the layer through
 * createLayer. getLayer creates it once under a lock and, if the image rect is known, pushes the
 * stage size and image rect into it. Edit mode changes through internalSetInEditMode, which
 * updates the canvas mode, the LayerListSettings selection and the layer's activation in a fixed
 * order.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * This settings class describes an editable layer.
 * <br/>
 * It manages a {@link LayerI}.
 */
public abstract class AbsLayerSettings extends ImglySettings {
  /**
   * Fallback layer returned when no real layer exists: every callback does nothing and every
   * boolean query answers false, so callers need no null checks.
   */
  protected static final LayerI DUMMY_LAYER = new LayerI() {
    @Override
    public void setImageRect(@NonNull Rect imageRect) {

    }

    @Override
    public boolean onAttached() {
      return false;
    }

    @Override
    public boolean onDetached() {
      return false;
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onActivated() {

    }

    @Override
    public void onDeactivated() {

    }

    @Override
    public void onMotionEvent(@NonNull TransformedMotionEvent motionEvent) {
    }

    @Override
    public boolean doRespondOnClick(@NonNull TransformedMotionEvent motionEvent) {
      return false;
    }

    @Override
    public boolean isRelativeToCrop() {
      return false;
    }

    @Override
    public boolean isSelectable() {
      return false;
    }
  };
  public LayerListSettings layerListSettings = null;
  protected LayerI layerI = null;
  /**
   * A fair lock (built with true), so waiting threads acquire it in arrival order while one of
   * them creates the layer.
   */
  protected Lock layerCreationLock = new ReentrantLock(true);
  /**
   * Use this value do decide if the layer should have a tempMove or interact mode
   */
  public boolean tempMoveMode = false;
  /**
   * Set by internalSetInEditMode, whereas the isInEditMode() method reads the layer list's active
   * entry, so the two can differ.
   */
  public boolean isInEditMode = false;

  public AbsLayerSettings() {
    super();
  }

  public AbsLayerSettings(Parcel in) {
    super(in);
  }

  @Deprecated
  public AbsLayerSettings(Class<? extends Enum> enumClass) {
  }

  /**
   * A StateHandler goes to the StateHandler overload of onBind and any other non-null holder to
   * the general one, while null binds nothing.
   */
  public void crossBind(@NonNull SettingsHolderInterface state) {
    if (state instanceof StateHandler) {
      super.onBind((StateHandler) state);
    } else if (state != null) {
      super.onBind(state);
    }
  }

  public boolean canDumpValue() {
    return true;
  }


  @NonNull
  public abstract LayerI createLayer();

  public boolean excludeInParcel() {
    return false;
  }

  /**
   * Return the layer and create one if needed.
   *
   * @return the layer or the dummy layer if none can be created
   */
  @NonNull
  public final LayerI getLayer() {
    LayerI layer = layerI;
    if (layer == null && hasStateHandler()) {
      try {
        // The rects are read before the lock. If the state model is unbound, this throws and the
        // outer catch returns DUMMY_LAYER without the lock ever being taken.
        final EditorShowState stateModel = getStateModel(EditorShowState.class);
        final Rect layerImageRect = stateModel.getImageRect();
        final Rect stageRect = stateModel.getRealStageRect();

        layerCreationLock.lock();
        // Second check under the lock, because another thread may have created the layer between
        // the first read and lock().
        if (layerI == null) {
          try {
            layer = createLayer();
            layerI = layer;
          } catch (StateObservable.StateUnboundedException e) {
            // Failures return DUMMY_LAYER but leave layerI null, so the next getLayer call tries
            // createLayer again.
            return DUMMY_LAYER;
          } catch (Exception e) {
            e.printStackTrace();
            return DUMMY_LAYER;
          } finally {
            layerCreationLock.unlock();
          }

          // A width of 1 or less counts as no image rect yet. With a 1080-wide rect, the layer
          // first gets onSizeChanged with the stage size, then setImageRect.
          if (layerImageRect.width() > 1) {
            layer.onSizeChanged(stageRect.width(), stageRect.height());
            layer.setImageRect(layerImageRect);
          }
          return layer;
        } else {
          layer = layerI;
          // Unlocked here on this path and in the finally block above on the creation path, so the
          // method never returns with the lock held.
          layerCreationLock.unlock();
        }
      } catch (StateObservable.StateUnboundedException e) {
        return DUMMY_LAYER;
      }
    }

    return layer == null ? DUMMY_LAYER : layer;
  }

  /**
   * Return the layer only if it was already created.
   *
   * @return the created layer or <code>null</code>
   */
  public LayerI getLayerIfExist() {
    return layerI;
  }

  @Nullable
  public abstract String getLayerToolId();

  public float getScaleDownFactor() {
    return 1f;
  }

  public final boolean isInEditMode() {
    return getLayerListSettings().getActive() == this;
  }


  public final boolean isInTempMoveMode() {
    return tempMoveMode;
  }

  /**
   * Normally an settings class does not need to override this.
   * <p>
   * This is used to set the canvas mode {@link EditorShowState#setCanvasMode(int)} if the layer
   * become activated.
   *
   * @return The canvas mode or <code>null</code>
   * @see EditorShowState#setCanvasMode(int)
   */
  @Nullable
  public Integer layerCanvasMode() {
    return null;
  }

  public void onAttached() {
    if (hasStateHandler()) {
      getLayer().onAttached();
    }
  }

  public void onDetached() {
    if (hasStateHandler()) {
      getLayer().onDetached();
    }
  }

  public LayerListSettings getLayerListSettings() {
    if (layerListSettings == null) {
      layerListSettings = getSettingsModel(LayerListSettings.class);
    }
    return layerListSettings;
  }

  @Override
  public void writeToParcel(@NotNull Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  abstract public boolean isSingleton();

  /**
   * Drops the layer without calling onDetached; the next getLayer builds a new one.
   */
  public void resetLayer() {
    layerI = null;
  }

  public void setInTempMoveMode(boolean tempMoveMode) {
    this.tempMoveMode = tempMoveMode;
  }

  public void bringToFront() {
    getSettingsModel(LayerListSettings.class).bringLayerToFront(this);
  }

  public void setInEditMode(boolean inEditMode) {
    internalSetInEditMode(inEditMode, true);
  }

  public void callPreviewDirty() {
    getLayerListSettings().callPreviewDirty();
  }

  public void internalSetInEditMode(boolean setIn, boolean setOnLayerList) {
    // Acts only on a change, so repeating the current value does nothing.
    if (isInEditMode != setIn) {
      isInEditMode = setIn;
      if (setIn) {
        // A null mode leaves the canvas mode unchanged; any mode is set before the layer's
        // onActivated runs.
        Integer mode = layerCanvasMode();
        if (mode != null) {
          getStateModel(EditorShowState.class).setCanvasMode(mode);
        }

        // With setOnLayerList false, only the field, the canvas mode and the layer activation
        // change, and the list selection is left as it is.
        if (setOnLayerList) {
          getLayerListSettings().setSelected(this);
        }

        getLayer().onActivated();
      } else {
        if (setOnLayerList) {
          getLayerListSettings().deselect(this);
        }
        getLayer().onDeactivated();
      }
    }
  }
}
