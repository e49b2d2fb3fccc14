/*
 * On run, calls the crash-utils a() first, then starts i_2's instance only when the ANR cache's
 * b() returns more than zero.
 */
package app.anr;

import com.instabug.anr.network.i_2;

public final class AnrStartupTask implements Runnable {
    @Override
    public final void run() {
        com.instabug.crash.utils.a_2.a();
        if (com.instabug.anr.cache.a_2.b() > 0) {
            i_2.a().start();
        }
    }
}
