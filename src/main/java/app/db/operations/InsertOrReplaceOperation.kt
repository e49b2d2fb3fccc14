/*
 * Inserts one row when applied to a database; on a constraint conflict the clashing rows are
 * deleted and this row takes their place, returning its new row ID.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGContentValues

internal class InsertOrReplaceOperation(
    private val table: String,
    private val nullColumnHack: String?,
    private val values: IBGContentValues
) : (SQLiteDatabase) -> Long {

    override fun invoke(database: SQLiteDatabase): Long = database.insertWithOnConflict(table, nullColumnHack,
        values.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)

}
