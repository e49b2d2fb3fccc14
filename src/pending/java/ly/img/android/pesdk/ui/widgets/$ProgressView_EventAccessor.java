package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.ExportEventCall;
import app.events2.ExportProgressEventCall;
import app.events2.ProgressEventCall;
import app.events2.ScreenUpdateEventCall;
import app.events2.TimeOutEventCall;
import app.events2.ToolStateEventCall;

/**
 * Event table for ProgressView. Five ProgressState events, covering both export and loading, are
 * delivered on the main thread, and the direct and worker-thread maps stay empty.
 */
public class $ProgressView_EventAccessor implements EventAccessorInterface {

  /**
  * Mapping event to methods that should be called directly*/
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on the MainThread*/
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on a WorkerThread*/
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  public static final ScreenUpdateEventCall initCall;
  static {
    // Keys are full "StateClass.EVENT" strings. A duplicate put replaces the earlier call.
    mainThreadCalls.put("ProgressState.EXPORT_FINISH", new ProgressEventCall(4));
    mainThreadCalls.put("ProgressState.EXPORT_PROGRESS", new TimeOutEventCall(5));
    mainThreadCalls.put("ProgressState.EXPORT_START", new ToolStateEventCall(5));
    mainThreadCalls.put("ProgressState.LOADING_FINISH", new ExportEventCall(3));
    mainThreadCalls.put("ProgressState.LOADING_START", new ExportProgressEventCall(4));
    initCall = new ScreenUpdateEventCall(4);
  }

    /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    // Returns the shared static map itself, not a copy, so any change affects every instance.
    return mainThreadCalls;
  }

  /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  /**
  * Returns the init Call*/
  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
