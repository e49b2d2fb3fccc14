/*
 * Posted by the progress view's init Call. It reads ProgressState from the captured event set when
 * it runs, not when it is built, and passes it to the view's onExportProgressChanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ExportProgressRunnable extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TsxImglyProgressView view;

  public ExportProgressRunnable(final TsxImglyProgressView view,
      final EventSetInterface eventSet) {
    this.view = view;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    final ProgressState progressState = eventSet.getStateModel(ProgressState.class);
    view.onExportProgressChanged(progressState);
  }
}
