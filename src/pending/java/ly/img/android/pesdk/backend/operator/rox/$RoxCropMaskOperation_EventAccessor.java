/*
 * Registers two events for the crop mask operation, each mapped to a call object built with
 * argument 2, and a tool call as the init call; the main-thread and worker-thread tables stay
 * empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import operatorevents.EditorEventCall;
import operatorevents.LayerEventCall;
import app.events2.ToolEventCall;

public class $RoxCropMaskOperation_EventAccessor implements EventAccessorInterface {
  
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();
  
  static {
    synchronyCalls.put("ProgressState.EXPORT_START", new LayerEventCall(2));
    synchronyCalls.put("TransformSettings.ASPECT", new EditorEventCall(2));
  }
  
  /**
   * Hands out the static table itself rather than a copy, so all instances share one map.
   */
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }
  
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();
  
  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }
  
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  
  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
  
  /**
   * Built once at class load and returned by getInitCall.
   */
  public static final ToolEventCall initCall =
      new ToolEventCall(2);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
