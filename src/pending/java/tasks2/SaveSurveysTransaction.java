/*
 * Writes a list of surveys in one database transaction by calling m_2.e for each survey, while
 * holding the m_2 class lock.
 */
package tasks2;

import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.survey.cache.m_2;
import com.instabug.survey.models.Survey;

import java.util.List;

public final class SaveSurveysTransaction implements Runnable {

    public final List<Survey> surveys;

    public SaveSurveysTransaction(List<Survey> surveys) {
        this.surveys = surveys;
    }

    @Override
    public void run() {
        List<Survey> surveys = this.surveys;
        // Locking on m_2.class keeps two runs of this task from interleaving their transactions.
        synchronized (m_2.class) {
            DatabaseManager manager =
                    DatabaseManager.getInstance();
            SQLiteDatabaseWrapper database = manager.openDatabase();
            try {
                database.beginTransaction();
                for (Survey survey : surveys) {
                    m_2.e(database, survey);
                }
                // The transaction is marked successful only after every survey is written. If
                // m_2.e throws, endTransaction runs without that mark.
                database.setTransactionSuccessful();
            } finally {
                // The transaction is ended before the database is closed, and both steps run even
                // when a write throws.
                database.endTransaction();
                database.close();
            }
        }
    }
}
