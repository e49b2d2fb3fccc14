/*
 * Task built on ThreadUtils.MainThreadRunnable that keeps one EditorActivity and, when run, calls
 * its onExportRenderingStarts method.
 */
package ly.img.android.pesdk.ui.activity;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class ExportRenderingStartsRunnable extends ThreadUtils.MainThreadRunnable {

  public final EditorActivity activity;

  public ExportRenderingStartsRunnable(EditorActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.onExportRenderingStarts();
  }
}
