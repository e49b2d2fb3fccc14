/*
 * Dispatches one event to one of four receivers selected by the constructor's case index. Index 0
 * reports trim-length changes to a VideoState. Index 1 gives a GlGround the EditorShowState model
 * taken from the event set, so it can react to transformation changes. Index 2 tells a
 * MenuToolPanel its menu changed. Any other index registers a timeout for an AcceptButton with the
 * event set instead of calling it. Each case casts self, so the receiver type must match the
 * index.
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

public final class GroundAcceptTimeoutEventCall implements EventAccessorInterface.Call {

  /**
   * Any index outside 0 to 2, for example 4, lands in the timeout branch.
   */
  public final int caseIndex;

  public GroundAcceptTimeoutEventCall(int caseIndex) {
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
        ((GlGround) self).onTransformationChanges(eventSet.getStateModel(EditorShowState.class));
        break;
      }
      case 2: {
        MenuQuickOptionVisibilityCallback timeOutCall = $MenuToolPanel_EventAccessor.timeOutCall;
        ((MenuToolPanel) self).onMenuChanged();
        break;
      }
      default: {
        AcceptButtonCall timeOutCall = $AcceptButton_EventAccessor.timeOutCall;
        // Registers the deferred button callback with the value 30, the button and the accessor's
        // timeOutCall.
        eventSet.setTimeOut(30, (AcceptButton) self, $AcceptButton_EventAccessor.timeOutCall);
        break;
      }
    }
  }
}
