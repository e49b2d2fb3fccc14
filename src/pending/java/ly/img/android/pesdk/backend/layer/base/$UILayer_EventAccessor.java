/*
 * Exposes the event wiring for UILayer: a static init call and three string-keyed maps that every
 * accessor instance shares. The only registered event goes into the synchronous map, while the
 * main-thread and worker-thread maps stay empty.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

import app.events2.TimeOutEventCall;
import app.events2.ToolStateEventCall;

public class $UILayer_EventAccessor implements EventAccessorInterface {
    public static final TreeMap<String, Call> synchronyCalls = new TreeMap<>();
    public static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();
    public static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();
    public static final ToolStateEventCall initCall = new ToolStateEventCall(1);

    static {
        // The same key GlLayerBase places in its main-thread map is registered here in the
        // synchronous map instead.
        synchronyCalls.put("EditorShowState.TRANSFORMATION", new TimeOutEventCall(1));
    }

    @Override
    @NonNull
    public Call getInitCall() {
        // Returns the shared static object rather than a new one on each call.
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
