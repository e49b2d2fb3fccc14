/*
 * Keeps the event hookups for CancelButton in static tables, one Call object per event name,
 * together with a time-out call and an init call. Only the main-thread map is filled. It holds the
 * three tool enter, leave and revert names from CancelButton.onToolChanged and no LoadState entry,
 * since CancelButton declares no handler for that event. The getters return the shared maps
 * themselves.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.DesignPanelEventCall;
import app.events.DesignViewEventCall;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.views.abstracts.EventCallDispatcher;

import timeouts.CancelButtonCall;

import toolcalls.CancelEnterToolCall;

public class $CancelButton_EventAccessor implements EventAccessorInterface {
    public final static CancelButtonCall timeOutCall;
    public final static TreeMap<String, EventAccessorInterface.Call> synchronyCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    public final static DesignPanelEventCall initCall;

    static {
        // CancelButtonTimeOutTask reads this call when it sets the button's time-out.
        timeOutCall = new CancelButtonCall();
        synchronyCalls = new TreeMap<>();
        mainThreadCalls = new TreeMap<>();
        // Three keys matching the event names on CancelButton.onToolChanged, kept by the TreeMap
        // in string order.
        mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new CancelEnterToolCall(1));
        mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new EventCallDispatcher(3));
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new DesignViewEventCall(5));
        workerThreadCalls = new TreeMap<>();
        initCall = new DesignPanelEventCall(4);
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
