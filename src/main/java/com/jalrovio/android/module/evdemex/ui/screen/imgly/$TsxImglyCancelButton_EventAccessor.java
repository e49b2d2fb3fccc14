/*
 * Routes the enter, leave and leave-and-revert tool events to the cancel button, mirroring the
 * accept button's accessor. Each event maps to one main-thread Call that schedules a timed update
 * of the button with the shared cancelEvent. If the event set reports an init call for any of
 * these events, the init Call schedules the same update once through CancelButtonTimeOutRunnable
 * on the main thread. Only the main-thread map has entries.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import ly.img.android.pesdk.utils.ThreadUtils;

import app.events2.CancelButtonTimeOut;

public class $TsxImglyCancelButton_EventAccessor implements EventAccessorInterface {
  /**
   * The one callback object that both the tool Call and CancelButtonTimeOutRunnable pass to
   * setTimeOut.
   */
  public static final CancelButtonTimeOut cancelEvent = new CancelButtonTimeOut();

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  /** Updates the button 30 ms after a tool change (its case of the shared event calls, whose other cases serve panels and layers not in the build). */
  private static final Call toolChangedCall = (eventSet, obj, isRevert) ->
      eventSet.setTimeOut(30, (TsxImglyCancelButton) obj, cancelEvent);

  public static final Call initCall = (eventSet, obj, isRevert) -> {
    // The three checks are joined, so at most one runnable is posted even when all three events
    // have init calls.
    if (eventSet.hasInitCall("UiStateMenu.ENTER_TOOL") || eventSet.hasInitCall("UiStateMenu.LEAVE_TOOL")
        || eventSet.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
      ThreadUtils.runOnMainThread(new CancelButtonTimeOutRunnable(eventSet, (TsxImglyCancelButton) obj));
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
