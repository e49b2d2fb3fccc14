/*
 * A main-thread task that asks its event set for a timeout for the panel, passing 30, the panel
 * and the static timeOutCall of $TextDesignOptionToolPanel_EventAccessor, so all runs share one
 * callback.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TextDesignOptionToolPanel_EventAccessor$TimeOut extends ThreadUtils.MainThreadRunnable {
  public final EventSetInterface eventSet;

  public final TextDesignOptionToolPanel panel;


  public $TextDesignOptionToolPanel_EventAccessor$TimeOut(EventSetInterface eventSet,
      TextDesignOptionToolPanel panel) {
    this.eventSet = eventSet;
    this.panel = panel;
  }

  @Override
  public final void run() {
    eventSet.setTimeOut(30, panel, $TextDesignOptionToolPanel_EventAccessor.timeOutCall);
    return;
  }
}
