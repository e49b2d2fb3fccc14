package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.LayerSettingsEventCall;
import app.events2.ToolStackEventCall;

/**
 * Event table for ToolContainer. Only the tool stack change is registered, on the main thread, and
 * the direct and worker-thread maps stay empty.
 */
public class $ToolContainer_EventAccessor implements EventAccessorInterface {

  /**
  * Mapping event to methods that should be called directly*/
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on the MainThread*/
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on a WorkerThread*/
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  public static final LayerSettingsEventCall initCall;
  static {
    // The key must match the "StateClass.EVENT" string exactly for the call to be found.
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ToolStackEventCall(3));
    initCall = new LayerSettingsEventCall(4);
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
