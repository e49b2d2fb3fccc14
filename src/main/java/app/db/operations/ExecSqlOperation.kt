/*
 * Runs one SQL statement that returns no rows against the given database.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase

internal class ExecSqlOperation(private val sql: String) : (SQLiteDatabase) -> Unit {

    override fun invoke(database: SQLiteDatabase) = database.execSQL(sql)
}
