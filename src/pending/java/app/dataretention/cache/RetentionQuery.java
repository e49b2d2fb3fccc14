/*
 * Describes a retention rule for one table. b() reports the retention type fixed at construction,
 * and c() builds an n_2 through m_2 from the table and its two column names.
 */
package app.dataretention.cache;

import androidx.annotation.NonNull;

import com.instabug.library.internal.dataretention.f_2;
import com.instabug.library.internal.dataretention.j_2;
import com.instabug.library.internal.dataretention.m_2;
import com.instabug.library.internal.dataretention.n_2;

public final class RetentionQuery extends f_2 {

    public final j_2 retentionType;

    public final String table;

    public final String firstColumn;

    public final String secondColumn;

    public RetentionQuery(String table, String firstColumn, String secondColumn, j_2 retentionType) {
        super();
        this.table = table;
        this.firstColumn = firstColumn;
        this.secondColumn = secondColumn;
        this.retentionType = retentionType;
    }

    @Override
    public j_2 b() {
        return retentionType;
    }

    @NonNull
    @Override
    public n_2 c() {
        // A new m_2 is constructed on every call, and none of this object's state changes.
        return new m_2().a(table, firstColumn, secondColumn);
    }
}
