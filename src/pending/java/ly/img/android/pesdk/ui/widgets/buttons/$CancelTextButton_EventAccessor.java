/*
 * Keeps static event tables named for CancelTextButton. These are a synchronous, a main-thread and
 * a worker-thread map from event name to Call object, plus a time-out call and an init call. Only
 * the main-thread map has entries: the UiStateMenu tool enter, leave and revert names. Every
 * getter returns the shared static object itself, so all callers see the same tables.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import editorevents.EditorInitEventCall;
import app.events2.LayerEventCall;

import events.EditorEventCall;
import app.events.TextLayerEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.ui.panels.DispatchingTimeOutCallback;

public class $CancelTextButton_EventAccessor implements EventAccessorInterface {
    public final static DispatchingTimeOutCallback timeOutCall;
    public final static TreeMap<String, EventAccessorInterface.Call> synchronyCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    public final static EditorInitEventCall initCall;

    static {
        // CancelTextButtonTimeOutTask reads this call when it sets its button's time-out.
        timeOutCall = new DispatchingTimeOutCallback(1);
        synchronyCalls = new TreeMap<>();
        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new TextLayerEventCall(4));
        mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new EditorEventCall(5));
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new LayerEventCall(6));
        workerThreadCalls = new TreeMap<>();
        initCall = new EditorInitEventCall(6);
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    @NonNull
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }
}
