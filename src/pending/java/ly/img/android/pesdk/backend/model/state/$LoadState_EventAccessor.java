package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for LoadState. Both handlers run synchronously: one for EditorShowState.IS_READY and
 * one for LoadSettings.SOURCE. The main-thread and worker maps stay empty but non-null.
 */
public class $LoadState_EventAccessor implements EventAccessorInterface {
  public static final LoadStateReadyEventCall initCall;

  static {
    initCall = new LoadStateReadyEventCall(0);
  }

  /**
   * The maps are filled by static initializers at class load, before any getter can be called.
   */
  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    synchronyCalls.put("EditorShowState.IS_READY",
        new LoadSourceInfoEventCall(0));
    synchronyCalls.put("LoadSettings.SOURCE",
        new TrimTimeOutEventCall(0));
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
  }

  public static final TreeMap<String, Call> workerThreadCalls;

  static {
    workerThreadCalls = new TreeMap<String, Call>();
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
