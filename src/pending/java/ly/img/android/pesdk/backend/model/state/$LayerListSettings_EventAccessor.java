/*
 * Event table for LayerListSettings. A change of EditorShowState.IMAGE_RECT reaches a
 * LayerListEventCall on the main thread, and the init call is a LayerListPanelEventCall; both are
 * built once when the class loads.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $LayerListSettings_EventAccessor implements EventAccessorInterface {
  public static final LayerListPanelEventCall initCall;

  static {
    initCall = new LayerListPanelEventCall(0);
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    // The synchronous and worker tables hold no entries, so the image-rect change is the only
    // event registered here.
    mainThreadCalls.put("EditorShowState.IMAGE_RECT",
        new LayerListEventCall(0));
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
