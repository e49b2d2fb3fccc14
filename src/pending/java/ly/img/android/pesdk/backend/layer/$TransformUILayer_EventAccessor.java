package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.MenuLeaveCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import events2.EditorEventCall;
import app.events2.ToolEventCall;
import app.events2.MenuEventCall;

/**
 * Holds the event table for the transform UI layer. It has one synchrony entry for the
 * transformation event and two main-thread entries, for aspect and rotation changes. Like the
 * other accessors, it fills static TreeMaps once and hands out the same map objects from every
 * getter.
 */
public class $TransformUILayer_EventAccessor implements EventAccessorInterface {
  /**
   * Unlike the other accessors, the init call here is a MenuLeaveCall.
   */
  public static final MenuLeaveCall initCall = new MenuLeaveCall(0);
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
  /**
   * No worker-thread events are registered, so this map stays empty.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  static {
    synchronyCalls.put("EditorShowState.TRANSFORMATION", new EditorEventCall(1));
    // Aspect and rotation are both main-thread entries, each mapped to its own Call object.
    mainThreadCalls.put("TransformSettings.ASPECT", new ToolEventCall(1));
    mainThreadCalls.put("TransformSettings.ROTATION", new MenuEventCall(1));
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
