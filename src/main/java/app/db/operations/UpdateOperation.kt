/*
 * Updates rows in a table when applied to a database: the values become ContentValues, the where
 * arguments become strings, and the number of rows changed is returned.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGContentValues
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg

internal class UpdateOperation(
    private val table: String,
    private val values: IBGContentValues,
    private val whereClause: String?,
    private val whereArgs: List<IBGWhereArg>
) : (SQLiteDatabase) -> Int {

    override fun invoke(database: SQLiteDatabase): Int {
        return database.update(
            table,
            values.toContentValues(),
            whereClause,
            IBGWhereArg.argsListToStringArray(whereArgs)
        )
    }
}
