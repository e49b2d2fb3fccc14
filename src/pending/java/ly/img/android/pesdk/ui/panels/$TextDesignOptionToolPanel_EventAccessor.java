/*
 * Routes TextDesignOptionToolPanel's events. Three keys go to Calls run synchronously, seven go to
 * main-thread Calls, and none go to the worker table; one init call is also exposed. Everything is
 * static and filled once when the class loads, and each getter returns its shared TreeMap
 * directly. The static timeOutCall is the callback the matching TimeOut task passes to setTimeOut.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $TextDesignOptionToolPanel_EventAccessor implements EventAccessorInterface {
  public static final TextDesignHistoryTouchEndCallback defaultCall = new TextDesignHistoryTouchEndCallback();

  /**
   * Built with 0 and shared by every TimeOut task for this panel, since run reads this static
   * field.
   */
  public static final DispatchingTimeOutCallback timeOutCall = new DispatchingTimeOutCallback(0);

  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  static {
    // TreeMap orders these keys by string comparison, so iteration visits EditorShowState before
    // TextDesignLayerSettings whatever the put order.
    synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new app.events.TextLayerEventCall(2));
    synchronyCalls.put("TextDesignLayerSettings.COLOR", new designevents.EditorEventCall(3));
    synchronyCalls.put("TextDesignLayerSettings.CONFIG", new app.events2.LayerEventCall(4));
  }

  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  static {
    mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new textevents.EditorEventCall(4));
    mainThreadCalls.put("HistoryState.HISTORY_CREATED", new app.events2.ToolEventCall(4));
    mainThreadCalls.put("HistoryState.REDO", new app.events2.MenuEventCall(4));
    mainThreadCalls.put("HistoryState.UNDO", new app.events.MenuLeaveCall(3));
    mainThreadCalls.put("LayerListSettings.LAYER_LIST", new app.events2.ShowStateEventCall(4));
    // The only entry here built with 1; the other main-thread Calls take 3 or 4.
    mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new ly.img.android.pesdk.backend.views.abstracts.EventCallDispatcher(1));
    mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new app.events.DesignViewEventCall(3));
  }

  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();

  public static final app.events.DesignPanelEventCall initCall = new app.events.DesignPanelEventCall(2);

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
