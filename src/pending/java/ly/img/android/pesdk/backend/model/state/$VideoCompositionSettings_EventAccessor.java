package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for VideoCompositionSettings. LoadSettings.SOURCE is handled synchronously while
 * LoadState.SOURCE_INFO is handled on the main thread, so the two handlers may run on different
 * threads.
 */
public class $VideoCompositionSettings_EventAccessor implements EventAccessorInterface {
  public static final CompositionSettingsEventCall initCall;

  static {
    initCall = new CompositionSettingsEventCall(0);
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    mainThreadCalls.put("LoadState.SOURCE_INFO",
        new CompositionSourceInfoEventCall(0));
  }

  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    synchronyCalls.put("LoadSettings.SOURCE",
        new CompositionSourceEventCall(0));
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
