/*
 * Deletes rows from a table when applied to an open SQLiteDatabase, turning the where arguments
 * into strings and returning the number of rows deleted.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg

internal class DeleteOperation(
    private val table: String,
    private val whereClause: String?,
    private val whereArgs: List<IBGWhereArg>
) : (SQLiteDatabase) -> Int {

    override fun invoke(database: SQLiteDatabase): Int {
        return database.delete(table, whereClause, IBGWhereArg.argsListToStringArray(whereArgs))
    }
}
