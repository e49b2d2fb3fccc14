package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import initcalls.TrimSliderInitCall;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowEventCall;
import ly.img.android.pesdk.backend.model.state.ImageRectEventCall;

import app.events2.PlaybackStateEventCall;

/**
 * Event table for TrimSlider. All three events are delivered on the main thread, and the direct
 * and worker-thread maps stay empty.
 */
public class $TrimSlider_EventAccessor implements EventAccessorInterface {

  /**
  * Mapping event to methods that should be called directly*/
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on the MainThread*/
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on a WorkerThread*/
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  public static final TrimSliderInitCall initCall;
  static {
    // Keys from VideoCompositionSettings and VideoState share one map. Because each key carries
    // its state class name, they cannot collide.
    mainThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new PlaybackStateEventCall(5));
    mainThreadCalls.put("VideoCompositionSettings.VIDEO_START_TIME", new EditorShowEventCall(4));
    mainThreadCalls.put("VideoState.PRESENTATION_TIME", new ImageRectEventCall(4));
    initCall = new TrimSliderInitCall(5);
  }

    /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    // Returns the shared static map itself, not a copy.
    return synchronyCalls;
  }

  /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  /**
  * return the Mapping
  */
  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  /**
  * Returns the init Call*/
  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
