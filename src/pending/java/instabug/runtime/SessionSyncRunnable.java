/*
 * Syncs sessions through the delegate that the NDK crash consumer holds, then calls c_2.u().a with
 * the none batching filter.
 */
package instabug.runtime;

import com.instabug.library.sessionV3.sync.SessionBatchingFilterKt;

public final class SessionSyncRunnable implements Runnable {
    public final NdkCrashConsumer owner;

    public SessionSyncRunnable(NdkCrashConsumer consumer) {
        this.owner = consumer;
    }


    @Override // java.lang.Runnable
    public final void run() {
        // This step runs before the filter call.
        this.owner.owner.sessionComponent.d().a().g();
        com.instabug.library.sessionV3.di.c_2.u().a(SessionBatchingFilterKt.getNoneFilter());
    }
}
