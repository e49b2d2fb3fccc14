/*
 * Compiles the SQL into a statement, hands it to the supplied function and returns that function's
 * result.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

internal class StatementOperation(private val sql: String, private val function: (SQLiteStatement) -> Any?) :
    (SQLiteDatabase) -> Any? {

    override fun invoke(database: SQLiteDatabase): Any? = database.compileStatement(sql)?.let(function)
}
