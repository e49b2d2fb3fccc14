package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The UiStateTextDesign holds the last used text design settings.
 */
public class UiStateTextDesign extends ImglyState {

  public String layoutId;
  public Integer textColor;
  /**
   * textDesignConfig is set only in onBind. A getter whose field is still null throws a
   * NullPointerException before that.
   */
  public UiConfigTextDesign textDesignConfig;

  /**
   * Constructor to make sure all stated are loaded as wanted.
   */
  public UiStateTextDesign() {
    layoutId = null;
    textColor = null;
    textDesignConfig = null;
  }

  /**
   * This getter is the preferred way to get a layout id as fallback if you insert a new layout.
   * <p>It works the following way to decide what layout id should be returned:
   * <p>1. If the layout was changed in the past the last used layout id will be returned.
   * <p>2. If there was no layout changed, the default layout of the{@link UiConfigTextDesign} is
   * used.
   *
   * @return the layout id to use to create new text designs asset.
   */
  @NonNull
  public String getLatestUsedLayoutId() {
    if (layoutId == null) {
      // The first read stores the config default layout. From then on it counts as the last used
      // layout, and later changes to the config default no longer apply.
      layoutId = textDesignConfig.getDefaultLayout();
    }
    return layoutId;
  }

  /**
   * This setter is the preferred way to set a layout id without access this class directly.
   *
   * @param newLayoutId the id of the layout to use
   * @return itself to allows setter chaining
   */
  public UiStateTextDesign setLayoutId(@NonNull String newLayoutId) {
    this.layoutId = newLayoutId;
    return this;
  }

  /**
   * This getter is the preferred way to get a text color as fallback if you insert a new text
   * design.
   * <p>It works the following way to decide what text color should be returned:
   * <p>1. If the text color was changed in the past the last used text color will be returned.
   * <p>2. If there was no text color changed, the default text color of the{@link
   * UiConfigTextDesign} is used.
   *
   * @return the text color to use as alpha high light hex code.
   */
  public int getLatestUsedTextColor() {
    if (textColor == null) {
      // The default is cached in textColor and unboxed on return. A later change of the config
      // default does not reach this state.
      textColor = textDesignConfig.getDefaultTextColor();
    }
    return textColor;
  }

  /**
   * This setter is the preferred way to set a text color without access this class directly.
   *
   * @param textColor the color of the text to set
   * @return itself to allows setter chaining
   */
  public UiStateTextDesign setTextColor(Integer textColor) {
    // Passing null clears the value, so the next getLatestUsedTextColor falls back to the config
    // default.
    this.textColor = textColor;
    return this;
  }

  @Override
  public void onBind(@NonNull @NotNull StateHandler stateHandler) {
    textDesignConfig = stateHandler.getStateModel(UiConfigTextDesign.class);
  }
}
