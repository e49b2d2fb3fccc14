package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import org.jetbrains.annotations.NotNull;

/**
 * The UiStateText holds the last used text settings.
 */
public class UiStateText extends ImglyState {

  public String fontId;
  public Integer textColor;
  public Integer textBackgroundColor;
  public Paint.Align textAlignment;
  /**
   * textConfig is set only in onBind. Until then every getLatest getter whose field is still null
   * throws a NullPointerException.
   */
  public UiConfigText textConfig;

  /**
   * Constructor to make sure all stated are loaded as wanted.
   */
  public UiStateText() {
    fontId = null;
    textConfig = null;
    textColor = null;
    textBackgroundColor = null;
    textAlignment = null;
  }

  /**
   * This getter is the preferred way to get a font id as fallback if you insert a new font.
   * <p>It works the following way to decide what font id should be returned:
   * <p>1. If the font was changed in the past the last used font id will be returned.
   * <p>2. If there was no font changed, the default font of the{@link UiConfigText} is used.
   *
   * @return the font id to use to create new text asset.
   */
  @NonNull
  public String getLatestUsedFontId() {
    if (fontId == null) {
      // The first read stores the config default in fontId. From then on it counts as the last
      // used value, and later changes to the config default no longer apply.
      fontId = textConfig.getDefaultFontId();
    }
    return fontId;
  }

  /**
   * This setter is the preferred way to set a font id without access this class directly.
   *
   * @param newFontId the id of the font to use
   * @return itself to allows setter chaining
   */
  public UiStateText setFontId(@NonNull String newFontId) {
    this.fontId = newFontId;
    return this;
  }

  /**
   * This getter is the preferred way to get a text color as fallback if you insert a new text.
   * <p>It works the following way to decide what text color should be returned:
   * <p>1. If the text color was changed in the past the last used text color
   * will be returned.
   * <p>2. If there was no text color changed, the default text color of the
   * {@link UiConfigText} is used.
   *
   * @return the text color to use as alpha high light hex code.
   */

  public int getLatestUsedTextColor() {
    if (textColor == null) {
      // The default is cached in textColor and unboxed on return. A later change of the config
      // default does not reach this state.
      textColor = textConfig.getDefaultTextColor();
    }
    return textColor;
  }
  /**
   * This setter is the preferred way to set a text color without access this class directly.
   *
   * @param textColor the color of the text to set
   * @return itself to allows setter chaining
   */
  public UiStateText setTextColor(Integer textColor) {
    // Passing null clears the last used color, so the next getLatestUsedTextColor returns the
    // config default again.
    this.textColor = textColor;
    return this;
  }

  /**
   * This getter is the preferred way to get a text background color as fallback if you insert a new
   * text.
   * <p>It works the following way to decide what background text colors should be returned:
   * <p>1. If the background text color was changed in the past the last used background text color
   * will be returned.
   * <p>2. If there was no background text color is changed then the default background text color
   * of the
   * {@link UiConfigText} is used.
   *
   * @return the text color to use as alpha high light hex code.
   */

  public int getLatestUsedTextBackgroundColor() {
    if (textBackgroundColor == null) {
      // The default is cached in textBackgroundColor and unboxed on return. A later change of the
      // config default does not reach this state.
      textBackgroundColor = textConfig.getDefaultTextBackgroundColor();
    }
    return textBackgroundColor;
  }

  /**
   * This setter is the preferred way to set a text background color without access this class directly.
   *
   * @param textBackgroundColor the color of the text background to set
   * @return itself to allows setter chaining
   */
  public UiStateText setTextBackgroundColor(Integer textBackgroundColor) {
    // Passing null clears the value, so the next read falls back to the config default.
    this.textBackgroundColor = textBackgroundColor;
    return this;
  }

  /**
   * This getter is the preferred way to get an alignment as fallback if you insert a new text.
   * <p>It works the following way to decide what alignment should be returned:
   * <p>1. If the alignment was changed in the past the last used alignment  will be returned.
   * <p>2. If there was no alignment changed, the default alignment of the
   * {@link UiConfigText} is used.
   *
   * @return the text alignment to use.
   */

  public Paint.Align getLatestTextAlignment() {
    if (textAlignment == null) {
      // The config default is cached here, so later reads return it even if the config changes.
      textAlignment = textConfig.getDefaultTextAlignment();
    }
    return textAlignment;
  }

  /**
   * This setter is the preferred way to set an text alignment without access this class directly.
   *
   * @param textAlignment the alignment of the text to set
   * @return itself to allows setter chaining
   */
  public UiStateText setTextAlignment(Paint.Align textAlignment) {
    // Passing null clears the value, so the next getLatestTextAlignment returns the config default
    // again.
    this.textAlignment = textAlignment;
    return this;
  }

  @Override
  public void onBind(@NonNull @NotNull StateHandler stateHandler) {
    // This binds the config that the getters use for their fallbacks. The getters must not fall
    // back before this has run.
    textConfig = stateHandler.getStateModel(UiConfigText.class);
  }

}
