package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.AcceptButtonTimeOutCallback;
import app.events2.EditorEventCall;
import app.events2.LayerEventCall;
import app.events2.MenuEventCall;
import app.events2.ToolEventCall;

public class $TsxImglyAcceptButton_EventAccessor implements EventAccessorInterface {
  public static final AcceptButtonTimeOutCallback acceptEvent = new AcceptButtonTimeOutCallback();

  /**
   * These maps are static, so every instance shares them. The synchrony and worker maps stay
   * empty, so this accessor reacts only on the main thread.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  public static final MenuEventCall initCall = new MenuEventCall(0);

  static {
    // Keys must exactly match the event names the SDK emits. The TreeMap keeps them ordered by
    // name.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new LayerEventCall(0));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new EditorEventCall(0));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new ToolEventCall(0));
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
