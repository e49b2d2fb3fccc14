/*
 * Inserts one row into a table when applied to a database and returns the new row ID, or -1 on
 * error, as SQLiteDatabase.insert does.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.internal.storage.cache.dbv2.IBGContentValues

internal class InsertOperation(
    private val table: String,
    private val nullColumnHack: String?,
    private val values: IBGContentValues
) : (SQLiteDatabase) -> Long {

    override fun invoke(database: SQLiteDatabase): Long = database.insert(
        table, nullColumnHack,
        values.toContentValues()
    )
}
