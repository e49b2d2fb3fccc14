/*
 * Main-thread task that calls onSourceInfoChanged on the HistoryState it was built with.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class HistoryStateMainThreadRunnable extends ThreadUtils.MainThreadRunnable {
  public final HistoryState hs;

  public HistoryStateMainThreadRunnable(HistoryState hs) {
    this.hs = hs;
  }

  @Override
  public final void run() {
    hs.onSourceInfoChanged();
  }
}
