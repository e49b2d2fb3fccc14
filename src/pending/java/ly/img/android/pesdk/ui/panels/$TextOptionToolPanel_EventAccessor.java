/*
 * Wires TextOptionToolPanel to events: two keys map to synchronously run Calls, seven to
 * main-thread Calls, and the worker table stays empty, plus one init call. The maps are static
 * TreeMaps filled once at class load and kept in sorted key order. The getters return them
 * directly, shared across all accessor instances. The static timeOutCall is read by the TimeOut
 * task, and defaultCall is a further shared static callback.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowEventCall;
import ly.img.android.pesdk.backend.model.state.ImageRectEventCall;

import panelevents.TrimSliderInitCall;
import app.events2.ExportProgressEventCall;
import app.events2.LayerSettingsEventCall;
import app.events2.PlaybackStateEventCall;
import app.events2.ScreenUpdateEventCall;
import app.events2.TimeOutEventCall;
import app.events2.ToolStackEventCall;
import app.events2.ToolStateEventCall;

public class $TextOptionToolPanel_EventAccessor implements EventAccessorInterface {
  public static final TextOptionHistoryTouchEndCallback defaultCall = new TextOptionHistoryTouchEndCallback();

  /**
   * Built with 0; because it is static, every TimeOut task for this panel passes this same object
   * to setTimeOut.
   */
  public static final DispatchingSettingsTimeOutCallback timeOutCall = new DispatchingSettingsTimeOutCallback(0);

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    // Unlike the text-design accessors, this table listens to TextLayerSettings.CONFIG rather than
    // TextDesignLayerSettings.CONFIG; the key string must match the event name exactly.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ExportProgressEventCall(3));
    synchronyCalls.put("TextLayerSettings.CONFIG", new ScreenUpdateEventCall(3));
  }

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  static {
    // Constructor arguments here range from 2 to 4; put replaces any Call already stored under an
    // equal key.
    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new ToolStackEventCall(2));
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new LayerSettingsEventCall(3));
    mainThreadCalls.put("HistoryState.REDO", new PlaybackStateEventCall(4));
    mainThreadCalls.put("HistoryState.UNDO", new EditorShowEventCall(3));
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ImageRectEventCall(3));
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new TrimSliderInitCall(4));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new TimeOutEventCall(4));
  }

  /**
   * Left empty, so getWorkerThreadCalls returns an empty, non-null map.
   */
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  /**
   * Built once with 4 and returned as the same object by every getInitCall call.
   */
  public static final ToolStateEventCall initCall = new ToolStateEventCall(4);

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
