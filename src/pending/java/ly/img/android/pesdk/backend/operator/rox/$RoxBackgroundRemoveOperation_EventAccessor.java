/*
 * Maps event names to call objects for the background removal operation, kept in three static
 * sorted tables plus one init call, which the getters hand out. Four events sit in the synchrony
 * table, and the main-thread and worker-thread tables stay empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.DesignPanelEventCall;
import app.events.DesignViewEventCall;
import events.EditorEventCall;
import events.LayerEventCall;
import app.events.TextLayerEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $RoxBackgroundRemoveOperation_EventAccessor implements EventAccessorInterface {
  /**
   * Shared time-out callback created once with the class; its onTimeOut casts the target to
   * RoxBackgroundRemoveOperation and calls sourceUpdated.
   */
  public static final BackgroundRemoveTimeOutCallback sourceUpdatedCallback = new BackgroundRemoveTimeOutCallback();

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    synchronyCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new DesignViewEventCall(1));
    synchronyCalls.put("BackgroundRemovalState.IS_SUPPORTED", new DesignPanelEventCall(1));
    synchronyCalls.put("LoadState.SOURCE_PRELOADED", new LayerEventCall(1));
    synchronyCalls.put("TransformSettings.CROP_RECT", new TextLayerEventCall(1));
  }

  /**
   * Returns the static table itself rather than a copy, so every instance shares it and any change
   * made through it is seen by all.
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

  public static final EditorEventCall initCall =
      new EditorEventCall(1);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
