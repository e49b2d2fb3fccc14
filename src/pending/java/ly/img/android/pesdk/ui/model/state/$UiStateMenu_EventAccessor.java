/*
 * Holds static tables that tie event keys, written as a state class name and an event name, to
 * calls for the menu state, plus one call made at init; every getter returns the same shared map
 * or call object, not a copy.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowEventCall;

import app.events2.LayerSettingsEventCall;
import app.events2.PlaybackStateEventCall;

/**
 * Event accessor for {@link UiStateMenu}.
 * It maps event names to the calls that run synchronously, on the main thread or on a worker thread.
 */
@SuppressWarnings({"unchecked", "ConstantConditions", "SpellCheckingInspection"})
public class $UiStateMenu_EventAccessor implements EventAccessorInterface {

  // Static, so all instances share these maps; the synchronous and worker-thread maps stay empty
  // here.
  public static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls =
          new TreeMap<String, EventAccessorInterface.Call>();
  public static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls =
          new TreeMap<String, EventAccessorInterface.Call>();
  public static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls =
          new TreeMap<String, EventAccessorInterface.Call>();

  static {
    // Filled once when the class loads; both listed events are handled on the main thread, and the
    // TreeMap keeps the keys sorted by name.
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new LayerSettingsEventCall(2));
    mainThreadCalls.put("LoadSettings.SOURCE", new PlaybackStateEventCall(3));
  }

  // Returned by getInitCall for every instance.
  public final static EditorShowEventCall initCall = new EditorShowEventCall(2);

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
