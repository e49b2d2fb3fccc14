/*
 * Inserts one row when applied to a database; a row that breaks a constraint is skipped, and
 * insertWithOnConflict then returns -1 instead of throwing.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGContentValues

internal class InsertIgnoreOperation(
    private val table: String,
    private val nullColumnHack: String?,
    private val values: IBGContentValues
) : (SQLiteDatabase) -> Long {

    override fun invoke(database: SQLiteDatabase): Long = database.insertWithOnConflict(table, nullColumnHack,
        values.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE)
}
