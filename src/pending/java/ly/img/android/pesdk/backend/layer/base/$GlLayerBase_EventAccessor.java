/*
 * Exposes the event wiring for GlLayerBase: one init call plus three string-keyed maps of calls,
 * split by their getter names into synchronous, main-thread and worker-thread groups. Each getter
 * returns a static object, so every accessor instance shares the same maps and init call.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.ProgressEventCall;
import app.events2.ShowStateEventCall;

public class $GlLayerBase_EventAccessor implements EventAccessorInterface {
    /**
     * Public and static, so these maps are filled once at class load and shared by all instances;
     * TreeMap keeps keys in string order.
     */
    public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
    public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
    public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();
    public static final ProgressEventCall initCall = new ProgressEventCall(1);

    static {
        // This is the only entry, so the synchronous and worker-thread maps stay empty.
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new ShowStateEventCall(1));
    }

    @Override
    @NonNull
    public Call getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
