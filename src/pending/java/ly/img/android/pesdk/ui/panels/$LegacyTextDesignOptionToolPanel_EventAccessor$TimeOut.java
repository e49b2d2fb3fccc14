/*
 * A main-thread task that, when run, asks its event set to set a timeout for the panel, passing
 * 30, the panel and the accessor's static timeOutCall. Because that field is static, each task
 * instance passes the same callback object.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $LegacyTextDesignOptionToolPanel_EventAccessor$TimeOut extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final LegacyTextDesignOptionToolPanel panel;


  public $LegacyTextDesignOptionToolPanel_EventAccessor$TimeOut(
      EventSetInterface eventSet, LegacyTextDesignOptionToolPanel panel) {
    this.eventSet = eventSet;
    this.panel = panel;
  }

  @Override
  public final void run() {
    eventSet.setTimeOut(30, panel, $LegacyTextDesignOptionToolPanel_EventAccessor.timeOutCall);
    return;
  }
}
