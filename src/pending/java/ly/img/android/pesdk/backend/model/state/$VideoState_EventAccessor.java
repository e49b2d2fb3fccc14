package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.decoder.sound.PcmCompositionEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for VideoState. All seven handlers are synchronous: export start, source change,
 * source info and the trim times START, END, MIN and MAX. The main-thread and worker maps are
 * empty.
 */
public class $VideoState_EventAccessor implements EventAccessorInterface {
  public static final PcmCompositionEventCall initCall;

  static {
    initCall = new PcmCompositionEventCall(1);
  }

  /**
   * The TreeMap orders keys alphabetically, so listing them sorted here matches iteration order.
   */
  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    synchronyCalls.put("EditorSaveState.EXPORT_START",
        new VideoExportEventCall(0));
    synchronyCalls.put("LoadSettings.SOURCE",
        new VideoSourceChangeEventCall());
    synchronyCalls.put("LoadState.SOURCE_INFO",
        new GroundMenuEventCall(0));
    synchronyCalls.put("TrimSettings.END_TIME",
        new MenuAcceptEventCall(0));
    synchronyCalls.put("TrimSettings.MAX_TIME",
        new GroundAcceptTimeoutEventCall(0));
    synchronyCalls.put("TrimSettings.MIN_TIME",
        new GroundAcceptEventCall(0));
    synchronyCalls.put("TrimSettings.START_TIME",
        new StateEventCall(0));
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
