/*
 * Trims the APM session table as a returnable task, deleting every row except those with the
 * highest session_id values. If a_2.z() yields no manager, nothing is deleted and 0 is returned.
 */
package app.apm.session;

import android.support.v4.media.i_2;

import com.instabug.apm.di.a_2;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.utils.stability.execution.ReturnableExecutable;

public final class DeleteOldSessionsTask implements ReturnableExecutable {
    /**
     * Count of rows to keep, placed directly into the subquery's LIMIT.
     */
    public final int sessionLimit;

    public DeleteOldSessionsTask(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    @Override
    public final Object execute() {
        int deletedRows = 0;
        DatabaseManager manager = a_2.z();
        if (manager != null) {
            // Keeps only the newest sessionLimit sessions.
            String clause = i_2.b("session_id NOT IN (",
              "SELECT session_id FROM apm_session_table ORDER BY session_id DESC LIMIT " + sessionLimit,
              ")");
            // With a limit of 3 and ids 1 to 5, the subquery yields 5, 4 and 3, so rows 1 and 2
            // are deleted.
            deletedRows = manager.openDatabase().delete("apm_session_table", clause, null);
        }
        return deletedRows;
    }
}
