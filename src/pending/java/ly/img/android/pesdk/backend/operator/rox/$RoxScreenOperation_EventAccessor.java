/*
 * Gives the screen operation one synchrony entry, for the preview-dirty event, and an init call,
 * with empty main-thread and worker-thread tables.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.ScreenUpdateEventCall;
import app.events2.ToolStackEventCall;

public class $RoxScreenOperation_EventAccessor implements EventAccessorInterface {

  /**
   * Static and sorted by key; getSynchronyCalls returns this same map, so entries added through it
   * reach all instances.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", new ScreenUpdateEventCall(1));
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
   * Built with argument 1 once at class load and returned unchanged by getInitCall.
   */
  public static final ToolStackEventCall initCall =
      new ToolStackEventCall(1);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
