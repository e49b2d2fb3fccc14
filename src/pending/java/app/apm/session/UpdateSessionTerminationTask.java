/*
 * Records how an APM session ended by writing its termination code and duration into the session
 * table rows whose core_session_id matches. execute gets the database manager from a_2.z(), runs
 * one update and returns the affected row count as its result. If there is no manager, it returns
 * 0 without touching the database.
 */
package app.apm.session;

import android.content.ContentValues;

import com.instabug.apm.di.a_2;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.internal.utils.stability.execution.ReturnableExecutable;

public final class UpdateSessionTerminationTask
  implements ReturnableExecutable {
    public final int terminationCode;
    public final long duration;
    /**
     * Matched against the core_session_id column and passed as a bound selection argument.
     */
    public final String sessionId;

    public UpdateSessionTerminationTask(int terminationCode, long duration, String sessionId) {
        this.terminationCode = terminationCode;
        this.duration = duration;
        this.sessionId = sessionId;
    }

    @Override
    public final Object execute() {
        int rowsAffected = 0;
        DatabaseManager manager = a_2.z();
        if (manager != null) {
            ContentValues values = new ContentValues();
            values.put("termination_code", terminationCode);
            values.put("duration", duration);

            SQLiteDatabaseWrapper databaseWrapper = manager.openDatabase();
            try {
                rowsAffected = databaseWrapper.update("apm_session_table", values, "core_session_id = ?", new String[]{sessionId});
            } finally {
                // Runs even when update throws, so the wrapper opened above is closed before the
                // exception propagates.
                databaseWrapper.close();
            }
        }
        // Zero when there is no manager or no row has this core session id.
        return rowsAffected;
    }
}
