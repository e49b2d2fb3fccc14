/*
 * Maps the watermark's alignment, image, inset and size settings to call objects for the watermark
 * operation, all in the synchrony table, and sets a composition settings call as the init call.
 * The main-thread and worker-thread tables stay empty. Each table and the init call are static, so
 * every instance returns the same objects.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.TransformPanelEventCall;
import ly.img.android.pesdk.backend.model.state.LoadStateEventCall;
import ly.img.android.pesdk.backend.model.state.CompositionSourceEventCall;
import ly.img.android.pesdk.backend.model.state.CompositionSourceInfoEventCall;
import ly.img.android.pesdk.backend.model.state.CompositionSettingsEventCall;

public class $RoxWatermarkOperation_EventAccessor implements EventAccessorInterface {
  
  /**
   * Sorted by key, so the four WatermarkSettings entries order as alignment, image, inset, size.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();
  
  static {
    synchronyCalls.put("WatermarkSettings.ALIGNMENT", new TransformPanelEventCall(1));
    synchronyCalls.put("WatermarkSettings.IMAGE", new LoadStateEventCall(1));
    synchronyCalls.put("WatermarkSettings.INSET", new CompositionSourceEventCall(1));
    synchronyCalls.put("WatermarkSettings.SIZE", new CompositionSourceInfoEventCall(1));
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
  
  /**
   * Created once with the class; getInitCall returns it as a plain Call.
   */
  public static final CompositionSettingsEventCall initCall =
      new CompositionSettingsEventCall(1);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
