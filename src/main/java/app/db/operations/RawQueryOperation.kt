/*
 * Runs a raw SQL query with the arguments bound as strings when applied to a database, and returns
 * the still-open cursor wrapped in IBGCursor.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGCursor
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg

internal class RawQueryOperation(private val sql: String, private val selectionArgs: List<IBGWhereArg>) :
    (SQLiteDatabase) -> IBGCursor {

    override fun invoke(database: SQLiteDatabase): IBGCursor =
        IBGCursor(database.rawQuery(sql, IBGWhereArg.argsListToStringArray(selectionArgs)))
}
