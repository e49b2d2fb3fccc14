/*
 * Holds every argument of a SQLiteDatabase.query call and runs it when applied to a database,
 * turning the selection arguments into strings and wrapping the resulting cursor in IBGCursor.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGCursor
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg

internal class QueryOperation(
    private val table: String,
    private val columns: Array<String>?,
    private val selection: String?,
    private val selectionArgs: List<IBGWhereArg>,
    private val groupBy: String?,
    private val having: String?,
    private val orderBy: String?,
    private val limit: String?
) : (SQLiteDatabase) -> IBGCursor {
    override fun invoke(database: SQLiteDatabase): IBGCursor {
        val cursor = database.query(
            table,
            columns,
            selection,
            IBGWhereArg.argsListToStringArray(selectionArgs),
            groupBy,
            having,
            orderBy,
            limit
        )
        // The cursor is not closed here; whoever receives the IBGCursor is left to close it.
        return IBGCursor(cursor)
    }
}
