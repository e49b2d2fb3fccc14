/*
 * Gives one layer's event table through EventAccessorInterface: a fixed init call and three maps
 * from event names to Call objects. The maps are split by synchrony, main-thread and worker-thread
 * dispatch. They are static, filled once in the static block, and returned by the getters as the
 * same objects, so every instance shares them. TreeMap keeps the event names sorted.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.DesignViewEventCall;
import app.events.DesignPanelEventCall;
import events.LayerEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $TextDesignGlLayer_EventAccessor implements EventAccessorInterface {
  public static final LayerEventCall initCall = new LayerEventCall(0);
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
  /**
   * No worker-thread events are registered here, so this map stays empty.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  static {
    // Keys take the form "StateClass.EVENT", as in the other accessors.
    synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new DesignViewEventCall(0));
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new DesignPanelEventCall(0));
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
