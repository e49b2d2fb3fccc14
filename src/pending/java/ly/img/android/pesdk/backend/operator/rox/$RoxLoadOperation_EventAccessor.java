/*
 * Gives the load operation a single worker-thread entry, for the image rect event, plus an init
 * call; its synchrony and main-thread tables stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.ExportEventCall;
import app.events2.ExportProgressEventCall;

public class $RoxLoadOperation_EventAccessor implements EventAccessorInterface {
  
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();
  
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
  
  /**
   * The only table of the three that holds an entry, so Map.get for any other name in any table
   * returns null.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  
  static {
    workerThreadCalls.put("EditorShowState.IMAGE_RECT", new ExportEventCall(1));
  }
  
  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
  
  /**
   * Created once with the class and shared by every instance through getInitCall.
   */
  public static final ExportProgressEventCall initCall =
      new ExportProgressEventCall(1);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
