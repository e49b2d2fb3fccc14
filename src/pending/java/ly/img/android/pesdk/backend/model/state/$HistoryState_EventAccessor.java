/*
 * Event table for HistoryState. Its one registered event, LoadSettings.SOURCE, goes to a
 * HistoryStateSourceCall on the main thread, and the init call is a HistoryStateEventCall built
 * once when the class loads.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import callbacks.HistoryStateSourceCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $HistoryState_EventAccessor implements EventAccessorInterface {
  public static final HistoryStateEventCall initCall;

  static {
    initCall = new HistoryStateEventCall(0);
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    // The only table with an entry; the synchronous and worker getters return empty maps, not
    // null.
    mainThreadCalls.put("LoadSettings.SOURCE",
        new HistoryStateSourceCall(1));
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
