/*
 * Holds the event table for the text layer: an init call plus static maps from event names to Call
 * objects, one map per dispatch kind. A single horizontal-flip entry is registered for synchrony
 * dispatch, and the transformation event for the main thread. The getters return the shared static
 * maps themselves.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.TextLayerEventCall;
import events.EditorEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import events2.LayerEventCall;

public class $TextGlLayer_EventAccessor implements EventAccessorInterface {
  /**
   * Returned unchanged by getInitCall for every instance.
   */
  public static final LayerEventCall initCall = new LayerEventCall(1);
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
  /**
   * Nothing is registered for worker-thread dispatch, so this map stays empty.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  static {
    synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new TextLayerEventCall(0));
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new EditorEventCall(0));
  }

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }

  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
