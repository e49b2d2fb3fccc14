/*
 * A main-thread task that, when run, asks its event set for a timeout for the MenuToolPanel,
 * passing 30, the panel and $MenuToolPanel_EventAccessor.timeOutCall. That static field gives
 * every run the same callback.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $MenuToolPanel_EventAccessor$TimeOut extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final MenuToolPanel panel;


  public $MenuToolPanel_EventAccessor$TimeOut(EventSetInterface eventSet, MenuToolPanel panel) {
    this.eventSet = eventSet;
    this.panel = panel;
  }

  @Override
  public final void run() {
    eventSet.setTimeOut(30, panel, $MenuToolPanel_EventAccessor.timeOutCall);
    return;
  }
}
