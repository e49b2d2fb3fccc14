package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.CancelButtonTimeOut;
import app.events2.ProgressEventCall;
import app.events2.ShowStateEventCall;
import app.events2.TimeOutEventCall;
import app.events2.ToolStateEventCall;

public class $TsxImglyCancelButton_EventAccessor implements EventAccessorInterface {
  public static final CancelButtonTimeOut cancelEvent = new CancelButtonTimeOut();

  /**
   * These maps are static and shared across instances. Only the main-thread map gets entries, so
   * the synchrony and worker maps are always empty.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  public static final ToolStateEventCall initCall = new ToolStateEventCall(0);

  static {
    // Each key is an SDK event name and must match it exactly. The value is the Call registered
    // for that event.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new ShowStateEventCall(0));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new ProgressEventCall(0));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new TimeOutEventCall(0));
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
