/*
 * Maps event key strings to Call objects for ColorOptionToolPanel, split by the thread they run
 * on, and exposes one init call. All tables are static, so every accessor instance hands out the
 * same map objects. The getters return those maps directly, so a caller that changes one changes
 * it for all. Only the main-thread table gets an entry; the synchrony and worker tables stay empty
 * but never null.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import panelevents.ColorPipetteEventCall;
import panelevents.ColorPipetteInitCall;

public class $ColorOptionToolPanel_EventAccessor implements EventAccessorInterface {
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  static {
    // The sole entry in any table here, put once when the class initializes; the key must equal
    // the dispatched event name exactly.
    mainThreadCalls.put("ColorPipetteState.COLOR", new ColorPipetteEventCall(3));
  }

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  public static final ColorPipetteInitCall initCall = new ColorPipetteInitCall(3);

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Call getInitCall() {
    return initCall;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
