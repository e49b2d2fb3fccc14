/*
 * Dispatches one event to one of four receivers chosen by the case index fixed at construction.
 * Index 0 reports trim-length changes to a VideoState, and index 1 invalidates a GlGround. Index 2
 * signals a MenuToolPanel that background removal is available. Any other index does not call its
 * AcceptButton directly; instead it registers a timeout with the event set. Self must match the
 * cast in the chosen case.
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
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import callbacks.AcceptButtonCall;

public final class GroundAcceptEventCall implements EventAccessorInterface.Call {

  /**
   * Values other than 0, 1 and 2 all select the timeout branch.
   */
  public final int caseIndex;

  public GroundAcceptEventCall(int caseIndex) {
    this.caseIndex = caseIndex;
  }

  @Override
  public final void call(EventSetInterface eventSet, Object self, boolean isSyncThread) {
    // Each case first reads the target's accessor, which makes sure that class is loaded.
    switch (caseIndex) {
      case 0: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $VideoState_EventAccessor.synchronyCalls;
        ((VideoState) self).onVideoTrimLengthChanges();
        break;
      }
      case 1: {
        TreeMap<String, EventAccessorInterface.Call> synchronyCalls = $GlGround_EventAccessor.synchronyCalls;
        ((GlGround) self).invalidate();
        break;
      }
      case 2: {
        MenuQuickOptionVisibilityCallback timeOutCall = $MenuToolPanel_EventAccessor.timeOutCall;
        ((MenuToolPanel) self).onBackgroundRemovalAvailable();
        break;
      }
      default: {
        AcceptButtonCall timeOutCall = $AcceptButton_EventAccessor.timeOutCall;
        // The event set receives the value 30, the button and the accessor's timeOutCall, so the
        // button's reaction is deferred rather than run inside this call.
        eventSet.setTimeOut(30, (AcceptButton) self, $AcceptButton_EventAccessor.timeOutCall);
        break;
      }
    }
  }
}
