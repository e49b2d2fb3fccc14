/*
 * Creates every thread with the same fixed name given at construction, passing the runnable
 * straight to the new Thread without starting it.
 */
package app.async;

import com.google.android.exoplayer2.util.Util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }


    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        int sdkInt = Util.SDK_INT;
        return new Thread(runnable, this.threadName);
    }
}
