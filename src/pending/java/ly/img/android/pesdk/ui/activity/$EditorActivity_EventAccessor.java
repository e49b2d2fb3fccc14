/*
 * Tables that, for the editor activity, give the call object for each event name and the thread it
 * is handled on: one name is handled synchronously, the rest on the main thread, and the static
 * block leaves the worker-thread table empty. The tables are static and filled once when the class
 * loads, so all instances share them, and each getter returns the map itself rather than a copy.
 * getInitCall supplies a separate call object used for initialization.
 */
package ly.img.android.pesdk.ui.activity;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events.EditorEventCall;
import app.events.MenuLeaveCall;
import app.events2.MenuEventCall;
import app.events2.ShowStateEventCall;
import app.events2.ProgressEventCall;
import app.events2.TimeOutEventCall;
import app.events2.ToolStateEventCall;
import app.events2.ExportEventCall;
import app.events2.ExportProgressEventCall;
import app.events2.ScreenUpdateEventCall;
import app.events2.LayerEventCall;
import app.events2.ToolEventCall;

public class $EditorActivity_EventAccessor implements EventAccessorInterface {

  /**
   * TreeMap keeps the names sorted; each key joins a state class name and an event constant with a
   * dot.
   */
  public static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls = new TreeMap<String, EventAccessorInterface.Call>();
  public static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls = new TreeMap<String, EventAccessorInterface.Call>();
  /**
   * The static block adds nothing here, so this map is empty unless other code adds entries.
   */
  public static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls = new TreeMap<String, EventAccessorInterface.Call>();
  /**
   * One shared instance, returned by every getInitCall.
   */
  public static final ToolEventCall initCall = new ToolEventCall(3);
  static {
    synchronyCalls.put("UiStateMenu.SAVE_CLICKED", new EditorEventCall(2));
    mainThreadCalls.put("EditorSaveState.EXPORT_START_IN_BACKGROUND", new MenuEventCall(3));
    mainThreadCalls.put("EditorShowState.IMAGE_RECT", new MenuLeaveCall(2));
    mainThreadCalls.put("LoadState.IS_READY", new ShowStateEventCall(3));
    mainThreadCalls.put("LoadState.SOURCE_IS_BROKEN", new ProgressEventCall(3));
    mainThreadCalls.put("LoadState.SOURCE_IS_UNSUPPORTED", new TimeOutEventCall(3));
    mainThreadCalls.put("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE", new ToolStateEventCall(3));
    mainThreadCalls.put("UiStateMenu.ACCEPT_CLICKED", new ExportEventCall(2));
    mainThreadCalls.put("UiStateMenu.CANCEL_CLICKED", new ExportProgressEventCall(2));
    mainThreadCalls.put("UiStateMenu.CLOSE_CLICKED", new ScreenUpdateEventCall(2));
    mainThreadCalls.put("UiStateMenu.ENTER_GROUND", new LayerEventCall(3));
    // Written out in full because the EditorEventCall imported above comes from app.events, not
    // app.events2.
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new app.events2.EditorEventCall(3));
  }

  @NonNull
  @Override
  public Call getInitCall() {
    return initCall;
  }

  /**
   * Returns the static map itself, so any change made through it is seen by every instance.
   */
  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
