/*
 * Ties five layer, history, transform and show-state events to call objects for the layer combine
 * operation in a sorted static synchrony table, with an init call and empty main-thread and
 * worker-thread tables. Getters return the static objects, shared by all instances.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.MenuLeaveCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.MenuEventCall;
import app.events2.ProgressEventCall;
import app.events2.ShowStateEventCall;
import app.events2.TimeOutEventCall;
import app.events2.ToolStateEventCall;

public class $RoxLayerCombineOperation_EventAccessor implements EventAccessorInterface {
  
  /**
   * Keys are sorted by name, so the five entries iterate in alphabetical order, not insertion
   * order.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();
  
  static {
    synchronyCalls.put("EditorShowState.CANVAS_MODE", new MenuEventCall(2));
    // The only entry built with argument 1; the other four and the init call use 2.
    synchronyCalls.put("HistoryState.HISTORY_CREATED", new MenuLeaveCall(1));
    synchronyCalls.put("LayerListSettings.LAYER_LIST", new ShowStateEventCall(2));
    synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", new ProgressEventCall(2));
    synchronyCalls.put("TransformSettings.TRANSFORMATION", new TimeOutEventCall(2));
  }
  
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
  
  public static final ToolStateEventCall initCall =
      new ToolStateEventCall(2);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
