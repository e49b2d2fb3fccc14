/*
 * Routes the SDK's progress events to the progress view on the main thread. Export start and
 * finish and loading start and finish call onExportStateChanged, and export progress calls
 * onExportProgressChanged. Each handler receives the ProgressState model that it reads from the
 * event set when the call runs. The init Call replays these handlers through ExportStateRunnable
 * and ExportProgressRunnable when the event set reports init calls for their events. Only the
 * main-thread map has entries.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $TsxImglyProgressView_EventAccessor implements EventAccessorInterface {
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  /** The view's cases of the shared event calls, whose other cases serve panels and layers not in the build. */
  private static final Call exportStateCall = (eventSet, obj, isRevert) ->
      ((TsxImglyProgressView) obj).onExportStateChanged(eventSet.getStateModel(ProgressState.class));

  /**
   * Looks the ProgressState model up again on every call; the accessor caches nothing.
   */
  private static final Call exportProgressCall = (eventSet, obj, isRevert) ->
      ((TsxImglyProgressView) obj).onExportProgressChanged(eventSet.getStateModel(ProgressState.class));

  public static final Call initCall = (eventSet, obj, isRevert) -> {
    // The four state events are checked together, so the state runnable is posted at most once.
    // Progress is checked separately, so both runnables can be posted during one init.
    if (eventSet.hasInitCall("ProgressState.EXPORT_START") || eventSet.hasInitCall("ProgressState.EXPORT_FINISH") || eventSet.hasInitCall("ProgressState.LOADING_START") || eventSet.hasInitCall("ProgressState.LOADING_FINISH")) {
      ThreadUtils.runOnMainThread(new ExportStateRunnable((TsxImglyProgressView) obj, eventSet));
    }
    if (eventSet.hasInitCall("ProgressState.EXPORT_PROGRESS")) {
      ThreadUtils.runOnMainThread(new ExportProgressRunnable((TsxImglyProgressView) obj, eventSet));
    }
  };

  static {
    // Keys are SDK event names and must match exactly. Export start and finish, plus loading
    // start and finish, share the state Call; progress has its own.
    mainThreadCalls.put("ProgressState.EXPORT_FINISH",exportStateCall);
    mainThreadCalls.put("ProgressState.EXPORT_PROGRESS",exportProgressCall);
    mainThreadCalls.put("ProgressState.EXPORT_START",exportStateCall);
    mainThreadCalls.put("ProgressState.LOADING_FINISH",exportStateCall);
    mainThreadCalls.put("ProgressState.LOADING_START",exportStateCall);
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
