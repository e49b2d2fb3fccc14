/*
 * Posted by the progress view's init Call. It fetches ProgressState from the captured event set at
 * run time and hands it to the view's onExportStateChanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class ExportStateRunnable extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TsxImglyProgressView view;

  public ExportStateRunnable(final TsxImglyProgressView view, final EventSetInterface eventSet) {
    this.view = view;
    this.eventSet = eventSet;
  }

  @Override
  public final void run() {
    final ProgressState progressState = eventSet.getStateModel(ProgressState.class);
    view.onExportStateChanged(progressState);
  }
}
