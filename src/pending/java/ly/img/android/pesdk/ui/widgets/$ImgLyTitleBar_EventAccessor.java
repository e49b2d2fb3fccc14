package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.MenuLeaveCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.MenuEventCall;
import app.events2.ShowStateEventCall;
import app.events2.ToolEventCall;

/**
 * Event table for ImgLyTitleBar. Three UiStateMenu tool events are delivered on the main thread,
 * and the direct and worker-thread maps stay empty.
 */
public class $ImgLyTitleBar_EventAccessor implements EventAccessorInterface {

  /**
  * Mapping event to methods that should be called directly*/
  public static final TreeMap<String, Call> synchronyCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on the MainThread*/
  public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<String, Call>();

  /**
  * Mapping event to methods that should be called on a WorkerThread*/
  public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<String, Call>();
  public static final ShowStateEventCall initCall;
  static {
    // Keys are full "StateClass.EVENT" strings. Entering a tool and both ways of leaving one are
    // registered separately.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new ToolEventCall(5));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new MenuEventCall(5));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new MenuLeaveCall(4));
    initCall = new ShowStateEventCall(5);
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
