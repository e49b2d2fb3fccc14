/*
 * Reacts to an NDK session-crash event by logging it and moving session sync off the calling
 * thread.
 */
package instabug.runtime;

import com.instabug.library.core.eventbus.NDKSessionCrashedEvent;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.threading.PoolProvider;

import io.reactivexport.functions.Consumer;

public final class NdkCrashConsumer implements Consumer {
    public final InstabugDelegate owner;

    public NdkCrashConsumer(InstabugDelegate delegate) {
        this.owner = delegate;
    }


    @Override // io.reactivexport.functions.Consumer
    public final void accept(Object obj) throws Exception {
        // The event is only cast; no field of it is read here.
        NDKSessionCrashedEvent nDKSessionCrashedEvent = (NDKSessionCrashedEvent) obj;
        InstabugSDKLogger.d("IBG-Core", "NDK crashing session found. Sync old sessions");
        // The runnable gets this consumer, and reaches the delegate through it when it runs on the
        // IO pool.
        PoolProvider.postIOTask(new SessionSyncRunnable(this));
    }
}
