/*
 * Main-thread task that calls onSourceInfoAvailable on the VideoCompositionSettings it holds, the
 * same call the main-thread source-info handler makes.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class VideoCompositionSettingsMainThreadRunnable extends ThreadUtils.MainThreadRunnable {
  public final VideoCompositionSettings vcs;

  public VideoCompositionSettingsMainThreadRunnable(VideoCompositionSettings vcs) {
    this.vcs = vcs;
  }

  @Override
  public final void run() {
    vcs.onSourceInfoAvailable();
  }
}
