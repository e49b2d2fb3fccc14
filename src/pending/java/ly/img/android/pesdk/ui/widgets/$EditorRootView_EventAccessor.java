package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import events.EditorEventCall;
import events.ExportFinishEventCall;
import app.events.TextLayerEventCall;
import eventcalls.EditorRootInitCall;
import eventcalls.LayerEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Event table for EditorRootView. Four ProgressState events are delivered on the main thread, and
 * the direct and worker-thread maps stay empty.
 */
public class $EditorRootView_EventAccessor implements EventAccessorInterface {

  /**
  * Mapping event to methods that should be called directly*/
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on the MainThread*/
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on a WorkerThread*/
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  public static final EditorRootInitCall initCall;
  static {
    // Keys have the form "StateClass.EVENT". A second put with an existing key replaces the
    // earlier call.
    mainThreadCalls.put("ProgressState.EXPORT_FINISH", new ExportFinishEventCall(2));
    mainThreadCalls.put("ProgressState.EXPORT_START", new TextLayerEventCall(3));
    mainThreadCalls.put("ProgressState.LOADING_FINISH", new EditorEventCall(4));
    mainThreadCalls.put("ProgressState.LOADING_START", new LayerEventCall(5));
    initCall = new EditorRootInitCall(5);
  }

    /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    // Returns the shared static map itself, not a copy, so any change affects every instance.
    return synchronyCalls;
  }

  /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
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
