/*
 * Static event table for the UI state: one event from the menu state triggers a synchronous call,
 * and a separate call runs at init; no main-thread or worker-thread calls are registered.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import initcalls.TrimSliderInitCall;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.ImageRectEventCall;

/**
 * Event accessor for {@link UiState}.
 * It maps event names to the calls that run synchronously, on the main thread or on a worker thread.
 */
@SuppressWarnings({"unchecked", "ConstantConditions", "SpellCheckingInspection"})
public class $UiState_EventAccessor implements EventAccessorInterface {

  // Shared by all instances and returned directly by the getters, so any change to a map is seen
  // by every caller.
  public static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls =
          new TreeMap<String, EventAccessorInterface.Call>();
  public static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls =
          new TreeMap<String, EventAccessorInterface.Call>();
  public static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls =
          new TreeMap<String, EventAccessorInterface.Call>();

  static {
    // The only entry; being in the synchronous map, it runs when the tool stack change is raised
    // rather than being handed to another thread.
    synchronyCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ImageRectEventCall(2));
  }

  // Declared with its concrete type; getInitCall returns it as the general call type.
  public final static TrimSliderInitCall initCall = new TrimSliderInitCall(3);

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public EventAccessorInterface.Call getInitCall() {
    return initCall;
  }
}
