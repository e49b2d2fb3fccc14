/*
 * Registers which events make LoadState read its source info. An event dispatcher looks up
 * handlers by event name in three tables grouped by thread, and it also runs an init call. Both
 * registered names lead to one handler, which passes the EditorShowState model to
 * LoadState.loadSourceInfo.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $LoadState_EventAccessor implements EventAccessorInterface {
  /** Loads the source info once the editor is ready (the case of LoadState in the shared event calls, whose other cases serve panels and operations not in the build). */
  private static final Call loadSourceInfoCall = (eventSet, obj, isRevert) ->
      ((LoadState) obj).loadSourceInfo(eventSet.getStateModel(EditorShowState.class));

  public static final Call initCall;

  static {
    initCall = (eventSet, obj, isRevert) -> {
      // The two checks are joined by a single or, so the handler runs once even when both events
      // are among the init calls.
      if (eventSet.hasInitCall("EditorShowState.IS_READY") || eventSet.hasInitCall("LoadSettings.SOURCE")) {
        loadSourceInfoCall.call(eventSet, obj, isRevert);
      }
    };
  }

  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    // Both keys map to the same handler in the synchronous table, while the main-thread and worker
    // tables stay empty.
    synchronyCalls.put("EditorShowState.IS_READY", loadSourceInfoCall);
    synchronyCalls.put("LoadSettings.SOURCE", loadSourceInfoCall);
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
