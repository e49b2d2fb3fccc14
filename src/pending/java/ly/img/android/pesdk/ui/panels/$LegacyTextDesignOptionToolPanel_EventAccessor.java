/*
 * Declares how LegacyTextDesignOptionToolPanel reacts to events: key strings of the form
 * State.EVENT map to Call objects in a synchrony table and a main-thread table, while the worker
 * table stays empty. The static blocks fill the TreeMaps once when the class loads. TreeMap keeps
 * the keys in sorted string order, not put order. The getters return these shared static maps
 * themselves, and the static callbacks are reused by every panel and task.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.CompositionSettingsEventCall;
import ly.img.android.pesdk.backend.model.state.CompositionSourceEventCall;
import ly.img.android.pesdk.backend.model.state.CompositionSourceInfoEventCall;
import ly.img.android.pesdk.backend.model.state.LayerListPanelEventCall;
import ly.img.android.pesdk.backend.model.state.LoadStateEventCall;
import ly.img.android.pesdk.backend.model.state.TrimTimeOutEventCall;
import ly.img.android.pesdk.backend.model.state.VideoExportEventCall;

public class $LegacyTextDesignOptionToolPanel_EventAccessor implements EventAccessorInterface {
  public static final LocalStateSaveCallback defaultCall = new LocalStateSaveCallback();

  /**
   * Read by the TimeOut task's run as the callback it hands to setTimeOut; being static, one
   * instance serves every panel.
   */
  public static final LegacyQuickOptionVisibilityCallback timeOutCall = new LegacyQuickOptionVisibilityCallback();

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    // Keys must match event names exactly, and put replaces an earlier Call under an equal key, so
    // a repeated key keeps only the last one.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new TrimTimeOutEventCall(2));
    synchronyCalls.put("TextDesignLayerSettings.CONFIG", new ly.img.android.pesdk.backend.model.state.LoadStateReadyEventCall(2));
  }

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  static {
    // Each main-thread Call here is built with 2 except the SELECTED_LAYER entry, which gets 1.
    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new ly.img.android.pesdk.backend.model.state.TransformPanelEventCall(2));
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new LoadStateEventCall(2));
    mainThreadCalls.put("HistoryState.REDO", new CompositionSourceEventCall(2));
    mainThreadCalls.put("HistoryState.UNDO", new CompositionSourceInfoEventCall(2));
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", new CompositionSettingsEventCall(2));
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new VideoExportEventCall(1));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ly.img.android.pesdk.backend.model.state.LayerListEventCall(2));
  }

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  /**
   * Returned by getInitCall as the same object for every accessor instance.
   */
  public static final LayerListPanelEventCall initCall = new LayerListPanelEventCall(2);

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
