/*
 * Holds the static event tables for the sprite duration tool panel: event names map to Call
 * handlers in a synchrony map and a main-thread map, the worker-thread map stays empty, and one
 * init call is kept separately. The static block builds all of them once, when the class
 * initializes, and the four getters return those same shared maps and call object for every
 * instance.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import androidx.annotation.NonNull;

import timelineevents.TrimSettingsEventCall;
import timelineevents.TrimSliderInitCall;
import timelineevents.VideoCompositionEventCall;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.b_2;
import ly.img.android.pesdk.backend.model.state.c_2;
import ly.img.android.pesdk.backend.model.state.d;
import ly.img.android.pesdk.backend.model.state.e_2;
import ly.img.android.pesdk.backend.model.state.f_2;
import ly.img.android.pesdk.ui.panels.g_2;

import app.events2.ExportProgressEventCall;
import app.events2.ScreenUpdateEventCall;
import app.events2.ToolStackEventCall;
import app.events2.LayerSettingsEventCall;
import app.events2.PlaybackStateEventCall;

public class $SpriteDurationToolPanel_EventAccessor implements EventAccessorInterface {
 public static final g_2 panelFactory = new g_2(1);
 public static final TreeMap<String, Call> mainThreadCalls;
 /**
  * TreeMap keeps the event names sorted, so iteration over each table follows key order rather
  * than insertion order.
  */
 public static final TreeMap<String, Call> synchronyCalls = new TreeMap();
 public static final TreeMap<String, Call> workerThreadCalls;
 public static final PlaybackStateEventCall initCall;

 static {
  synchronyCalls.put("SpriteLayer.END_TIME", new b_2(5));
  synchronyCalls.put("SpriteLayer.START_TIME", new c_2(5));
  synchronyCalls.put("TrimSettings.END_TIME", new TrimSliderInitCall(6));
  synchronyCalls.put("TrimSettings.START_TIME", new TrimSettingsEventCall(5));
  synchronyCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new VideoCompositionEventCall(5));
  synchronyCalls.put("VideoCompositionSettings.VIDEO_START_TIME", new d(3));
  // VideoState.VIDEO_START and VIDEO_STOP are also registered in the main-thread map below, each
  // with a different handler there.
  synchronyCalls.put("VideoState.VIDEO_START", new e_2(4));
  synchronyCalls.put("VideoState.VIDEO_STOP", new f_2(4));
  mainThreadCalls = new TreeMap();
  // Written fully qualified because the imported g_2 from the UI panels package already takes that
  // simple name in this file.
  mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ly.img.android.pesdk.backend.model.state.g_2(3));
  mainThreadCalls.put("HistoryState.REDO", new ExportProgressEventCall(5));
  mainThreadCalls.put("HistoryState.UNDO", new ScreenUpdateEventCall(5));
  mainThreadCalls.put("VideoState.VIDEO_START", new ToolStackEventCall(4));
  mainThreadCalls.put("VideoState.VIDEO_STOP", new LayerSettingsEventCall(5));
  // Left empty, so this panel has no worker-thread handlers.
  workerThreadCalls = new TreeMap();
  initCall = new PlaybackStateEventCall(6);
 }

 @Override
 @NonNull
 public Call getInitCall() {
  return initCall;
 }

 @Override
 @NonNull
 public Map<String, Call> getMainThreadCalls() {
  return mainThreadCalls;
 }

 @Override
 @NonNull
 public Map<String, Call> getSynchronyCalls() {
  return synchronyCalls;
 }

 @Override
 @NonNull
 public Map<String, Call> getWorkerThreadCalls() {
  return workerThreadCalls;
 }
}
