/*
 * Routes the editor's tool-menu events to the accept button. The enter, leave and leave-and-revert
 * tool events each map to one main-thread Call that schedules a timed update of the button with
 * the shared acceptEvent callback. When the event set reports an init call for any of those
 * events, the init Call does the same scheduling once, through AcceptButtonTimeOutRunnable on the
 * main thread. The synchronous and worker-thread maps stay empty, and every instance returns the
 * same static maps.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import ly.img.android.pesdk.utils.ThreadUtils;

import app.events2.AcceptButtonTimeOutCallback;

public class $TsxImglyAcceptButton_EventAccessor implements EventAccessorInterface {
  /**
   * A single callback instance that both the tool Call and AcceptButtonTimeOutRunnable pass to
   * setTimeOut.
   */
  public static final AcceptButtonTimeOutCallback acceptEvent = new AcceptButtonTimeOutCallback();

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  /** Updates the button 30 ms after a tool change (its case of the shared event calls, whose other cases serve panels and layers not in the build). */
  private static final Call toolChangedCall = (eventSet, obj, isRevert) ->
      eventSet.setTimeOut(30, (TsxImglyAcceptButton) obj, acceptEvent);

  public static final Call initCall = (eventSet, obj, isRevert) -> {
    // Any one of the three events is enough, and the update is then scheduled once, not once per
    // event.
    if (eventSet.hasInitCall("UiStateMenu.ENTER_TOOL") || eventSet.hasInitCall("UiStateMenu.LEAVE_TOOL")
        || eventSet.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
      ThreadUtils.runOnMainThread(new AcceptButtonTimeOutRunnable(eventSet, (TsxImglyAcceptButton) obj));
    }
  };

  static {
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",toolChangedCall);
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",toolChangedCall);
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",toolChangedCall);
  }

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
