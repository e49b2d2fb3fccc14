/*
 * Static event table for ImgLyUITextureView: the getters hand out shared maps of event names to
 * Call objects, grouped by how they are dispatched. Only the synchronous group has an entry, which
 * sends the resume event to EventCallDispatcher type 0. The main-thread and worker-thread maps
 * stay empty.
 */
package ly.img.android.pesdk.backend.views.abstracts;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import app.events.DesignViewEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $ImgLyUITextureView_EventAccessor implements EventAccessorInterface {
    public final static TreeMap<String, Call> synchronyCalls = new TreeMap<>();
    public final static TreeMap<String, Call> mainThreadCalls;
    public final static TreeMap<String, Call> workerThreadCalls;
    public final static DesignViewEventCall initCall;

    static {
        // Synchron
        synchronyCalls.put("EditorShowState.RESUME", new EventCallDispatcher(0));
        mainThreadCalls = new TreeMap<>();
        workerThreadCalls = new TreeMap<>();
        initCall = new DesignViewEventCall(2);
    }

    @NonNull
    @Override
    public Call getInitCall() {
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, Call> getMainThreadCalls() {
        // Returns the static maps themselves, so all instances share them.
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
