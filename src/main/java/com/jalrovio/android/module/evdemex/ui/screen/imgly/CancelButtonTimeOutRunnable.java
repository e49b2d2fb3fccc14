/*
 * Posted to the main thread by the cancel button's init Call. When run, it schedules a timed
 * update, with delay 30, for the captured button on the captured event set, using the accessor's
 * shared cancelEvent.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class CancelButtonTimeOutRunnable extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TsxImglyCancelButton button;

  public CancelButtonTimeOutRunnable(final EventSetInterface eventSet,
      final TsxImglyCancelButton button) {
    this.eventSet = eventSet;
    this.button = button;
  }

  @Override
  public final void run() {
    eventSet.setTimeOut(30, button, $TsxImglyCancelButton_EventAccessor.cancelEvent);
  }
}
