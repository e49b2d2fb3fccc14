/*
 * Runs only while an application context exists. It walks the crash ids returned by c_2.d(),
 * loading each crash and passing its g() URI, the crash itself and its d() value, when present, to
 * helper calls before dropping the id.
 */
package crash.cleanup;

import com.instabug.crash.cache.c_2;
import com.instabug.library.Instabug;
import com.instabug.library.util.InstabugSDKLogger;

import java.util.List;

public final class DeleteAllCrashesTask implements Runnable {
    @Override
    public final void run() {
        if (Instabug.getApplicationContext() != null) {
            List crashIds = c_2.d();
            // Index 0 is removed in both branches, so each pass shortens the list by one and the
            // loop ends when it is empty. The list must be modifiable for this to work.
            while (crashIds.size() > 0) {
                final String crashId = (String) crashIds.get(0);
                final com.instabug.crash.models.a_2 crash = c_2.a(crashId, Instabug.getApplicationContext());
                // A crash that cannot be loaded is logged and its id dropped, so one bad entry
                // does not stop the rest.
                if (crash == null) {
                    InstabugSDKLogger.e("IBG-CR", "Something went wrong while retrieving crash " + crashId + " while deleting all crashes");
                    crashIds.remove(0);
                } else {
                    if (crash.g() != null && crash.g().getUri() != null) {
                        com.instabug.crash.utils.a_2.a(crash.g().getUri());
                    }
                    com.instabug.crash.utils.a_2.a(crash);
                    if (crash.d() != null) {
                        c_2.a(crash.d());
                    }
                    crashIds.remove(0);
                }
            }
        }
    }
}
