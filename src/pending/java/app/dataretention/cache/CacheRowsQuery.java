/*
 * Reads two named columns from every row of one table into a list. Each row becomes an h_2 that
 * pairs the first column's text with the second column's long value. b() exposes the table name
 * separately. a() opens the shared database, runs the query and closes the cursor and the database
 * in finally. As a result, an exception is logged and the list is returned as far as it got,
 * instead of the exception propagating.
 */
package app.dataretention.cache;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.instabug.library.internal.dataretention.g_2;
import com.instabug.library.internal.dataretention.h_2;
import com.instabug.library.internal.dataretention.m_2;
import com.instabug.library.internal.dataretention.n_2;
import com.instabug.library.internal.storage.cache.db.DatabaseManager;
import com.instabug.library.internal.storage.cache.db.SQLiteDatabaseWrapper;
import com.instabug.library.util.InstabugSDKLogger;

import java.util.ArrayList;
import java.util.List;

public final class CacheRowsQuery extends n_2 {

    public final m_2 manager;

    public final String table;

    public final String firstColumn;

    public final String secondColumn;

    public CacheRowsQuery(m_2 manager, String table, String firstColumn, String secondColumn) {
        super();
        this.manager = manager;
        this.table = table;
        this.firstColumn = firstColumn;
        this.secondColumn = secondColumn;
    }

    @NonNull
    @Override
    public String b() {
        // Returns the table name given at construction, which is the same table that a() queries.
        return table;
    }

    // Reads the text and long values of both columns from every row of the table.
    @NonNull
    @WorkerThread
    @Override
    public List a() {
        SQLiteDatabaseWrapper database = DatabaseManager.getInstance().openDatabase();
        // Only these two columns are requested, so the column indexes read below refer to them.
        String[] columns = new String[]{firstColumn, secondColumn};
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, null, null, null, null, null);
            // A null or empty cursor skips the loop and leaves the list empty.
            if (cursor != null && cursor.getCount() > 0) {
                int firstIndex = cursor.getColumnIndex(firstColumn);
                int secondIndex = cursor.getColumnIndex(secondColumn);
                while (cursor.moveToNext()) {
                    String value = cursor.getString(firstIndex);
                    long number = cursor.getLong(secondIndex);
                    g_2 first = new g_2(firstColumn, value);
                    g_2 second = new g_2(secondColumn, number);
                    list.add(new h_2(first, second));
                }
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the returned list, so a caller may get a partial
            // result.
            InstabugSDKLogger.e("IBG-Core", "DB query failed: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the database that a() opened at its start.
            database.close();
        }
        return list;
    }
}
