package com.jalrovio.android.module.evdemex.ui.screen.imgly;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.ExportEventCall;
import app.events2.ExportProgressEventCall;
import app.events2.LayerSettingsEventCall;
import app.events2.PlaybackStateEventCall;
import app.events2.ScreenUpdateEventCall;
import app.events2.ToolStackEventCall;

public class $TsxImglyProgressView_EventAccessor implements EventAccessorInterface {
  /**
   * All five handled ProgressState events are registered only for the main thread. The synchrony
   * and worker maps are never filled.
   */
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

  public static final PlaybackStateEventCall initCall = new PlaybackStateEventCall(0);

  static {
    // Keys are SDK event names and must match exactly. Export start, progress and finish, plus
    // loading start and finish, each map to their own Call.
    mainThreadCalls.put("ProgressState.EXPORT_FINISH",new ExportEventCall(0));
    mainThreadCalls.put("ProgressState.EXPORT_PROGRESS",new ExportProgressEventCall(0));
    mainThreadCalls.put("ProgressState.EXPORT_START",new ScreenUpdateEventCall(0));
    mainThreadCalls.put("ProgressState.LOADING_FINISH",new ToolStackEventCall(0));
    mainThreadCalls.put("ProgressState.LOADING_START",new LayerSettingsEventCall(0));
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
