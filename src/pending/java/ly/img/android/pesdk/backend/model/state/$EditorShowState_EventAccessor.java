/*
 * Event table for EditorShowState whose handlers are call objects built with int arguments instead
 * of lambdas. A TransformSettings revert is handled synchronously, horizontal flip and rotation on
 * the main thread, and size change and LoadState.SOURCE_INFO on a worker thread. getInitCall
 * returns the EditorShowStateInitCall built when the class loads.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events2.LayerSettingsEventCall;
import app.events2.PlaybackStateEventCall;
import callbacks.EditorShowStateInitCall;
import callbacks.TrimSliderInitCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $EditorShowState_EventAccessor implements EventAccessorInterface {
  public static final CropTimeOutCallback instance;

  static {
    // Created once when the class loads and exposed as a public static field.
    instance = new CropTimeOutCallback();
  }

  public static final EditorShowStateInitCall initCall;

  static {
    initCall = new EditorShowStateInitCall(1);
  }

  public static final TreeMap<String, Call> synchronyCalls;

  static {
    synchronyCalls = new TreeMap<String, Call>();
    synchronyCalls.put("TransformSettings.STATE_REVERTED",
        new LayerSettingsEventCall(1));
  }

  public static final TreeMap<String, Call> mainThreadCalls;

  static {
    mainThreadCalls = new TreeMap<String, Call>();
    mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP",
        new PlaybackStateEventCall(1));
    mainThreadCalls.put("TransformSettings.ROTATION",
        new EditorShowEventCall(0));
  }

  public static final TreeMap<String, Call> workerThreadCalls;

  static {
    workerThreadCalls = new TreeMap<String, Call>();
    // TreeMap keeps the keys sorted by name, so iteration follows string order, not the order of
    // the put calls.
    workerThreadCalls.put("EditorShowState.CHANGE_SIZE",
        new ImageRectEventCall(0));
    workerThreadCalls.put("LoadState.SOURCE_INFO",
        new TrimSliderInitCall(1));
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
