/*
 * A main-thread task that, when run, calls onAspectChanged on the TransformToolPanel captured at
 * construction, holding nothing else.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class $TransformToolPanel_EventAccessor$AspectChanged extends ThreadUtils.MainThreadRunnable {
  public final TransformToolPanel panel;


  public $TransformToolPanel_EventAccessor$AspectChanged(TransformToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onAspectChanged();
  }
}
