/*
 * Declares TextDesignLayoutToolPanel's event routing: one key handled synchronously, no
 * main-thread or worker-thread keys, and an init call built with 1. All tables are static and
 * returned directly by the getters, so they are shared across instances and are never null even
 * when empty.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import layoutevents.TextDesignLayoutInitCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerInitEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $TextDesignLayoutToolPanel_EventAccessor implements EventAccessorInterface {
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    // The only entry in any table here; its key must equal the dispatched event name exactly, case
    // included.
    synchronyCalls.put("TextDesignLayerSettings.CONFIG", new SourcePlayerInitEventCall(2));
  }

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  public static final TextDesignLayoutInitCall initCall = new TextDesignLayoutInitCall(1);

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
