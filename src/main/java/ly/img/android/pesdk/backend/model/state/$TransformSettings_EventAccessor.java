/*
 * Registers TransformSettings to recompute from the loaded source when LoadState.SOURCE_INFO
 * fires, passing the LoadState model to onImageRectChanged. The handler sits only in the
 * main-thread table. The init call sends it through ThreadUtils.runOnMainThread, so it runs on the
 * main thread on both paths.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $TransformSettings_EventAccessor implements EventAccessorInterface {
  /** Its case of the shared event calls, whose other cases serve panels and operations not in the build. */
  private static final Call imageRectCall = (eventSet, obj, isRevert) ->
      ((TransformSettings) obj).onImageRectChanged(eventSet.getStateModel(LoadState.class));

  /**
   * Does nothing unless LoadState.SOURCE_INFO is among the event set's init calls.
   */
  public static final Call initCall = (eventSet, obj, isRevert) -> {
    if (eventSet.hasInitCall("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(() -> imageRectCall.call(eventSet, obj, isRevert));
    }
  };

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    // The synchronous and worker tables stay empty, so this key is the only event the class
    // answers.
    mainThreadCalls.put("LoadState.SOURCE_INFO",
        imageRectCall);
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
