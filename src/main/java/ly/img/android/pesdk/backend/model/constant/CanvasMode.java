package ly.img.android.pesdk.backend.model.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class describes the possible canvas modes. The values are bit flags.
 *
 * @see ly.img.android.pesdk.backend.model.state.EditorShowState#setCanvasMode(int)
 */
@SuppressWarnings("WeakerAccess")
public final class CanvasMode {
  /**
   * STATIC is zero and sets no bit, so it means no flag is on. The other values are single bits
   * combined with bitwise OR; for example, PAN_ENABLED | ZOOM_ENABLED is 3.
   */
  public static final int STATIC = 0;
  public static final int PAN_ENABLED = 1 << 0;
  public static final int ZOOM_ENABLED = 1 << 1;
  public static final int CLICK_ENABLED = 1 << 2;
  public static final int DOUBLE_TAP_ENABLED = 1 << 3;
  public static final int DISABLE_CROP = 1 << 4;
  /**
   * Each flag owns one bit. A new flag must take the next free shift, 1 << 6, so that existing
   * combinations keep their meaning.
   */
  public static final int DISABLE_STATIC_LAYER = 1 << 5;

  /**
   * Annotation for possible values of {@link CanvasMode}.
   * <p>
   * <ul>
   * <li>{@link CanvasMode#STATIC}</li>
   * <li>{@link CanvasMode#PAN_ENABLED}</li>
   * <li>{@link CanvasMode#ZOOM_ENABLED}</li>
   * <li>{@link CanvasMode#CLICK_ENABLED}</li>
   * <li>{@link CanvasMode#DOUBLE_TAP_ENABLED}</li>
   * <li>{@link CanvasMode#DISABLE_CROP}</li>
   * <li>{@link CanvasMode#DISABLE_STATIC_LAYER}</li>
   * </ul>
   */
  @SuppressWarnings("PointlessBitwiseExpression")
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(flag = true, value = {
      STATIC,
      PAN_ENABLED,
      ZOOM_ENABLED,
      CLICK_ENABLED,
      DOUBLE_TAP_ENABLED,
      DISABLE_CROP,
      DISABLE_STATIC_LAYER
  })
  public @interface Value {
  }
}
