/*
 * Routes two source events to VideoCompositionSettings. A change of LoadSettings.SOURCE calls
 * onSourceChanged directly on the dispatching thread, and LoadState.SOURCE_INFO calls
 * onSourceInfoAvailable on the main thread. The init call repeats the same split, so each handler
 * keeps its thread whether it runs from an event or at init.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $VideoCompositionSettings_EventAccessor implements EventAccessorInterface {
  /** Its cases of the shared event calls, whose other cases serve panels and operations not in the build. */
  private static final Call sourceCall = (eventSet, obj, isRevert) -> ((VideoCompositionSettings) obj).onSourceChanged();

  private static final Call sourceInfoCall = (eventSet, obj, isRevert) -> ((VideoCompositionSettings) obj).onSourceInfoAvailable();

  public static final Call initCall = (eventSet, obj, isRevert) -> {
    // The two checks are independent. With both init calls present, onSourceChanged runs directly
    // first and onSourceInfoAvailable goes to ThreadUtils.runOnMainThread second; with neither
    // present, nothing runs.
    if (eventSet.hasInitCall("LoadSettings.SOURCE")) {
      sourceCall.call(eventSet, obj, isRevert);
    }
    if (eventSet.hasInitCall("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(() -> sourceInfoCall.call(eventSet, obj, isRevert));
    }
  };

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    mainThreadCalls.put("LoadState.SOURCE_INFO",
        sourceInfoCall);
  }

  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    // Kept in the synchronous table, which matches the direct call in the init step above.
    synchronyCalls.put("LoadSettings.SOURCE",
        sourceCall);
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
