package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for VideoState. Its handlers are synchronous: export start here; source change,
 * source info and the trim times START, END, MIN and MAX wait. The main-thread and worker maps are
 * empty.
 */
public class $VideoState_EventAccessor implements EventAccessorInterface {
  /** Its export case of the shared event calls, whose other cases serve panels and operations not in the build; the preview's cases (source, trim) wait with them. */
  private static final Call exportStartCall = (eventSet, obj, isRevert) -> ((VideoState) obj).onStartExport();

  public static final Call initCall = (eventSet, obj, isRevert) -> {
    if (eventSet.hasInitCall("EditorSaveState.EXPORT_START")) {
      exportStartCall.call(eventSet, obj, isRevert);
    }
  };

  /**
   * The TreeMap orders keys alphabetically, so listing them sorted here matches iteration order.
   */
  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    synchronyCalls.put("EditorSaveState.EXPORT_START",
        exportStartCall);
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
