/*
 * A main-thread task that requests a timeout from its event set, passing 30, the panel and the
 * static timeOutCall of $TextOptionToolPanel_EventAccessor, so every run shares one callback.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextOptionToolPanel_EventAccessor$TimeOut extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TextOptionToolPanel panel;


  public $TextOptionToolPanel_EventAccessor$TimeOut(EventSetInterface eventSet,
      TextOptionToolPanel panel) {
    this.eventSet = eventSet;
    this.panel = panel;
  }

  @Override
  public final void run() {
    eventSet.setTimeOut(30, panel, $TextOptionToolPanel_EventAccessor.timeOutCall);
    return;
  }
}
