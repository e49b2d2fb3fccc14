/*
 * Dispatches a menu-related event to one of three receivers chosen by the case index fixed at
 * construction. Index 0 reports trim-length changes to a VideoState. Index 1 pauses a GlGround
 * only when the call is not flagged as the sync thread. Any other index tells a MenuToolPanel its
 * menu changed.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.MenuQuickOptionVisibilityCallback;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

public final class GroundMenuEventCall implements EventAccessorInterface.Call {

  /**
   * Anything other than 0 or 1 selects the MenuToolPanel branch.
   */
  public final int caseIndex;

  public GroundMenuEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (this.caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoState_EventAccessor.synchronyCalls;
        ((VideoState) self).onVideoTrimLengthChanges();
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $GlGround_EventAccessor.synchronyCalls;
        GlGround ground = (GlGround) self;
        // The isSyncThread flag gates the pause: a call with true does nothing here, and only a
        // call with false reaches onPauseEvent2.
        if (!isSyncThread) {
          ground.onPauseEvent2();
        }
        break;
      }
      default: {
        MenuQuickOptionVisibilityCallback timeOutCall = $MenuToolPanel_EventAccessor.timeOutCall;
        ((MenuToolPanel) self).onMenuChanged();
        break;
      }
    }
  }
}
