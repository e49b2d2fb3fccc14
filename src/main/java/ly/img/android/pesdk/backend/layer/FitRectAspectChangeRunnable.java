package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Tells a TransformUILayer on the main thread that its fit rect is invalid after an aspect change.
 */
public final class FitRectAspectChangeRunnable extends ThreadUtils.MainThreadRunnable {
  public final TransformUILayer layer;

  public FitRectAspectChangeRunnable(TransformUILayer layer) {
    this.layer = layer;
  }

  /**
   * Runs on the main thread and only forwards the notification.
   */
  @Override
  public final void run() {
    layer.onFitRectInvalidAfterAspectChange();
  }
}
