package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for TransformSettings. LoadState.SOURCE_INFO is handled on the main thread, and the
 * synchronous and worker maps are empty. All maps are static, so one table serves every instance.
 */
public class $TransformSettings_EventAccessor implements EventAccessorInterface {
  public static final LoadStateEventCall initCall;

  static {
    initCall = new LoadStateEventCall(0);
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    mainThreadCalls.put("LoadState.SOURCE_INFO",
        new TransformPanelEventCall(0));
  }

  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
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
