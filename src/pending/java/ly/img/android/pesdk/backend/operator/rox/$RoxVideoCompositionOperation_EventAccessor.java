package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import videoevents.TrimSliderInitCall;
import videoevents.EditorSaveExportStartCall;
import videoevents.LoadSettingsSourceCall;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.HistoryStateEventCall;
import ly.img.android.pesdk.backend.model.state.LayerListEventCall;
import ly.img.android.pesdk.backend.model.state.LayerListPanelEventCall;
import ly.img.android.pesdk.backend.model.state.LoadSourceInfoEventCall;
import ly.img.android.pesdk.backend.model.state.TrimTimeOutEventCall;
import ly.img.android.pesdk.backend.model.state.LoadStateReadyEventCall;
import ly.img.android.pesdk.backend.model.state.EditorShowEventCall;
import ly.img.android.pesdk.backend.model.state.ImageRectEventCall;

import app.events2.PlaybackStateEventCall;

/**
 * Event table for the video composition operation. This is the only table here that fills both the
 * synchrony and worker maps.
 */
public class $RoxVideoCompositionOperation_EventAccessor implements EventAccessorInterface {
  /**
   * One shared instance, read by VideoCompositionTimeOutCallback, which calls onVideoExportDone on
   * the target operation.
   */
  public static final VideoCompositionTimeOutCallback exportDoneCallback = new VideoCompositionTimeOutCallback();

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    // EXPORT_DONE is also a key in the worker map. Keys are unique only within one map, so both
    // entries exist.
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", new TrimSliderInitCall(2));
    synchronyCalls.put("EditorSaveState.EXPORT_START", new EditorSaveExportStartCall(2));
    synchronyCalls.put("LoadSettings.SOURCE", new LoadSettingsSourceCall(2));
    // The VideoState keys cover frame requests, seeking and start and stop. Each has its own call.
    synchronyCalls.put("VideoState.REQUEST_NEXT_FRAME", new HistoryStateEventCall(1));
    synchronyCalls.put("VideoState.SEEK_START", new LayerListEventCall(1));
    synchronyCalls.put("VideoState.SEEK_STOP", new LayerListPanelEventCall(1));
    synchronyCalls.put("VideoState.VIDEO_START", new LoadSourceInfoEventCall(1));
    synchronyCalls.put("VideoState.VIDEO_STOP", new TrimTimeOutEventCall(1));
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

  static {
    // This is the worker-side entry for EXPORT_DONE, kept apart from the synchrony entry of the
    // same name.
    workerThreadCalls.put("EditorSaveState.EXPORT_DONE", new LoadStateReadyEventCall(1));
    workerThreadCalls.put("EditorShowState.RESUME", new PlaybackStateEventCall(2));
    workerThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new EditorShowEventCall(1));
  }

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  public static final ImageRectEventCall initCall =
      new ImageRectEventCall(1);

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }
}
