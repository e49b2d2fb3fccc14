/*
 * Connects an AudioSourcePlayer to editor show-state and trim events through static key-to-Call
 * tables. Four synchrony keys each map to a different Call class, each built with index 0. The
 * pause, resume, shutdown and mute-state keys reach onAppPause, onAppResume, onAppStop and
 * onMuteChange. Each route goes through a public entry point ending in 2, which forwards to a
 * private method that casts the caller context and calls the model. The init call,
 * SourcePlayerInitEventCall case 0, reaches emptyHandler, which performs only the cast. The
 * main-thread and worker-thread tables are left empty.
 */
package ly.img.android.pesdk.backend.decoder.sound;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * EventSet call maps for inter class communication
 */
public class $AudioSourcePlayer_EventAccessor implements EventAccessorInterface {
    private static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();
    /**
     * This field is not final, and getInitCall returns its current value. Index 0 selects the
     * branch of SourcePlayerInitEventCall that targets this player.
     */
    private static Call initCall = new SourcePlayerInitEventCall(0);

    static {
        // TreeMap keeps the keys sorted, so iterating over this table follows the key strings, not
        // the order of these put calls.
        synchronyCalls.put("EditorShowState.PAUSE", new SourcePlayerPauseEventCall(0));
        synchronyCalls.put("EditorShowState.RESUME", new SourcePlayerResumeEventCall(0));
        synchronyCalls.put("EditorShowState.SHUTDOWN", new SourcePlayerStopEventCall(0));
        synchronyCalls.put("TrimSettings.MUTE_STATE", new SourcePlayerMuteEventCall(0));
    }

    /**
     * These public wrappers are the entry points the Call classes in this package invoke. Each
     * passes all three arguments through unchanged to its private counterpart.
     */
    public static void emptyHandler(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        emptyHandlerCall(events, callerContext, isAfterInit);
    }

    public static void onAppStop2(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        onAppStopCall(events, callerContext, isAfterInit);
    }

    public static void onMuteChange2(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        onMuteChangeCall(events, callerContext, isAfterInit);
    }

    public static void onAppPause2(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        onAppPauseCall(events, callerContext, isAfterInit);
    }

    public static void onAppResume2(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        onAppResumeCall(events, callerContext, isAfterInit);
    }

    /**
     * As in every handler here, a callerContext of the wrong type fails at this cast before the
     * model is touched. The events and isAfterInit arguments are ignored.
     */
    private static void onAppPauseCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioSourcePlayer model = (AudioSourcePlayer) callerContext;

        model.onAppPause();
    }

    private static void onAppResumeCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioSourcePlayer model = (AudioSourcePlayer) callerContext;

        model.onAppResume();
    }

    private static void onAppStopCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioSourcePlayer model = (AudioSourcePlayer) callerContext;

        model.onAppStop();
    }

    private static void onMuteChangeCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioSourcePlayer model = (AudioSourcePlayer) callerContext;

        model.onMuteChange();
    }

    /**
     * Only the cast runs, so the init dispatch for this player checks the context type and does
     * nothing else.
     */
    private static void emptyHandlerCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioSourcePlayer model = (AudioSourcePlayer) callerContext;

    }

    /**
     * The static map itself is returned, not a copy, so callers share it with every other
     * instance.
     */
    @NonNull
    @Override
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @NonNull
    @Override
    public Call getInitCall() {
        return initCall;
    }

}
