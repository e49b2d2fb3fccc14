package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Tells a TransformUILayer on the main thread that its fit rect is invalid after a rotation.
 */
public final class FitRectRotationChangeRunnable extends ThreadUtils.MainThreadRunnable {
  public final TransformUILayer layer;

  public FitRectRotationChangeRunnable(TransformUILayer layer) {
    this.layer = layer;
  }

  /**
   * Runs on the main thread and only forwards the notification.
   */
  @Override
  public final void run() {
    layer.onFitRectInvalidAfterRotation();
  }
}
