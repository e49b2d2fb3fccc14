/*
 * Keeps the event hookups for AcceptTextButton in static tables, one Call object per event name.
 * They are split into synchronous, main-thread and worker-thread maps, plus a time-out call and an
 * init call. Only the main-thread map has entries: the four event names that AcceptTextButton's
 * @OnEvent methods declare. Each getter returns the shared static map or call itself, not a copy.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerInitEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerMuteEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerPauseEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerResumeEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerStopEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import timeouts.AcceptTextButtonCall;

public class $AcceptTextButton_EventAccessor implements EventAccessorInterface {
    public final static AcceptTextButtonCall timeOutCall;
    public final static TreeMap<String, EventAccessorInterface.Call> synchronyCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    public final static TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    public final static SourcePlayerInitEventCall initCall;

    static {
        // AcceptTextButtonTimeOutTask reads this call when it sets the text button's time-out.
        timeOutCall = new AcceptTextButtonCall();
        synchronyCalls = new TreeMap<>();
        mainThreadCalls = new TreeMap<>();
        // The keys repeat the @OnEvent strings on AcceptTextButton exactly; the TreeMap iterates
        // them in string order.
        mainThreadCalls.put("LoadState.SOURCE_INFO", new SourcePlayerPauseEventCall(3));
        mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new SourcePlayerResumeEventCall(3));
        mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new SourcePlayerStopEventCall(3));
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new SourcePlayerMuteEventCall(3));
        workerThreadCalls = new TreeMap<>();
        initCall = new SourcePlayerInitEventCall(3);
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
