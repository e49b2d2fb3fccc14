/*
 * Maps editor event names, each a state class and an event constant joined by a dot, to the Call
 * objects run for a GlGround. The maps are split by where the calls run: synchronously, on the
 * main thread, or on a worker thread. All three maps and the init call are static and built once
 * in the class initializer. The four getters return those same shared instances rather than
 * copies, so every accessor object exposes identical tables.
 */
package ly.img.android.pesdk.backend.views;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.decoder.sound.PcmCompositionEventCall;
import ly.img.android.pesdk.backend.decoder.sound.GroundResumeEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerPauseEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerResumeEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerStopEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerMuteEventCall;
import ly.img.android.pesdk.backend.decoder.sound.SourcePlayerInitEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.state.GroundMenuEventCall;
import ly.img.android.pesdk.backend.model.state.MenuAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.GroundAcceptTimeoutEventCall;
import ly.img.android.pesdk.backend.model.state.GroundAcceptEventCall;
import ly.img.android.pesdk.backend.model.state.StateEventCall;

public class $GlGround_EventAccessor implements EventAccessorInterface {
    /**
     * TreeMap keeps its keys in sorted string order, and a lookup only succeeds on an exact match
     * of the event name, including case.
     */
    public static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls = new TreeMap<>();
    public static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls;
    public static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls;
    /**
     * A single call object shared by every accessor instance and returned unchanged by
     * getInitCall.
     */
    public static final StateEventCall initCall;

    static {
        synchronyCalls.put("EditorShowState.PAUSE", new GroundMenuEventCall(1));
        synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", new PcmCompositionEventCall(2));
        synchronyCalls.put("EditorShowState.RESUME", new GroundResumeEventCall(1));
        // EditorShowState.TRANSFORMATION is registered here and again in mainThreadCalls, so one
        // such event produces both a synchronous call and a main-thread call.
        synchronyCalls.put("EditorShowState.TRANSFORMATION", new SourcePlayerPauseEventCall(1));
        synchronyCalls.put("LayerListSettings.BACKGROUND_COLOR", new SourcePlayerResumeEventCall(1));
        synchronyCalls.put("LayerListSettings.LAYER_LIST", new SourcePlayerStopEventCall(1));
        synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", new SourcePlayerMuteEventCall(1));
        synchronyCalls.put("LoadState.SOURCE_INFO", new SourcePlayerInitEventCall(1));
        synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE", new ok.CropRectTranslateEventCall(0));
        mainThreadCalls = new TreeMap<>();
        mainThreadCalls.put("EditorShowState.PREVIEW_IS_READY", new ok.PreviewReadyEventCall(0));
        mainThreadCalls.put("EditorShowState.STAGE_OVERLAP", new MenuAcceptEventCall(1));
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new GroundAcceptTimeoutEventCall(1));
        mainThreadCalls.put("EditorShowState.UI_OVERLAY_INVALID", new GroundAcceptEventCall(1));
        // This map is left empty, so getWorkerThreadCalls returns a map with no entries and this
        // accessor routes no event to a worker thread.
        workerThreadCalls = new TreeMap<>();
        initCall = new StateEventCall(1);
    }

    @Override
    @NonNull
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
