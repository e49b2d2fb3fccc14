/*
 * Keeps the event hookups for AcceptButton in static tables. Each table maps an event name to a
 * Call object, split into synchronous, main-thread and worker-thread maps, plus a time-out call
 * and an init call. Only the main-thread map is filled, with the four event names that
 * AcceptButton's @OnEvent methods declare. The getters return these shared static maps themselves,
 * not copies.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.decoder.sound.PcmCompositionEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.GroundAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.GroundAcceptTimeoutEventCall;
import ly.img.android.pesdk.backend.model.state.MenuAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.StateEventCall;

import timeouts.AcceptButtonCall;

public class $AcceptButton_EventAccessor implements EventAccessorInterface {
    public final static AcceptButtonCall timeOutCall;
    public final static TreeMap<String, EventAccessorInterface.Call> synchronyCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    public final static PcmCompositionEventCall initCall;

    static {
        // AcceptButtonTimeOutTask reads this call when it sets the button's time-out.
        timeOutCall = new AcceptButtonCall();
        synchronyCalls = new TreeMap<>();
        mainThreadCalls = new TreeMap<>();
        // The keys repeat the @OnEvent strings on AcceptButton; the TreeMap orders them by string,
        // not by insertion.
        mainThreadCalls.put("LoadState.SOURCE_INFO", new MenuAcceptEventCall(3));
        mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new GroundAcceptTimeoutEventCall(3));
        mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new GroundAcceptEventCall(3));
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new StateEventCall(3));
        workerThreadCalls = new TreeMap<>();
        initCall = new PcmCompositionEventCall(4);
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
