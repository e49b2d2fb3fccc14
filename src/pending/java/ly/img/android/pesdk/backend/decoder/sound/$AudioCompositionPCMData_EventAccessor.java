/*
 * Routes event-set notifications to an AudioCompositionPCMData instance, where every route ends in
 * a call to clearUnusedPcmCache. Static tables map event keys to Call objects, and the dispatch
 * methods cast the caller context to the model before acting on it. The synchrony table holds a
 * single entry: VideoCompositionSettings.VIDEO_REMOVED goes to PcmCompositionEventCall case 0,
 * which clears the cache unconditionally. The init call, GroundResumeEventCall case 0, clears the
 * cache only when the event set's hasInitCall reports that same removal key. The main-thread and
 * worker-thread tables are never filled here.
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
public class $AudioCompositionPCMData_EventAccessor implements EventAccessorInterface {
    /**
     * The maps are static, so every instance shares them. The getters below return these same
     * TreeMap objects, so a change made through any getter changes the routing for all instances
     * of this accessor.
     */
    private static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
    private static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
    private static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();
    /**
     * Unlike the maps, this field is not final. getInitCall returns whatever it currently holds.
     */
    private static Call initCall = new GroundResumeEventCall(0);

    static {
        // GroundResumeEventCall and PcmCompositionEventCall are built with the same index 0 but
        // take different paths. The init path checks the key; this synchrony path clears the cache
        // without checking.
        synchronyCalls.put( "VideoCompositionSettings.VIDEO_REMOVED", new PcmCompositionEventCall(0));
    }

    public static void clearPcmCache(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        clearPcmCacheCall(events, callerContext, isAfterInit);
    }

    public static void clearPcmCacheIfVideoRemoved(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        clearPcmCacheIfVideoRemovedCall(events, callerContext, isAfterInit);
    }

    /**
     * A callerContext that is not an AudioCompositionPCMData fails at this cast with
     * ClassCastException. The events and isAfterInit arguments are not read.
     */
    private static void clearPcmCacheCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioCompositionPCMData model = (AudioCompositionPCMData) callerContext;

        model.clearUnusedPcmCache();
    }

    private static void clearPcmCacheIfVideoRemovedCall(EventSetInterface events, Object callerContext, boolean isAfterInit) {
        @NonNull AudioCompositionPCMData model = (AudioCompositionPCMData) callerContext;

        // This guard means the init pass clears the cache only when the removal key was reported.
        if (events.hasInitCall("VideoCompositionSettings.VIDEO_REMOVED")) {
            model.clearUnusedPcmCache();
        }
    }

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
