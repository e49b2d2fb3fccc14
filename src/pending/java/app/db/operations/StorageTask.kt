/*
 * A ReturnableRunnable with two jobs, chosen by which constructor is used: the first sets kind 0
 * and stores the string as key, the second sets kind 1 and keeps the set and the editor. run()
 * casts the untyped fields back and returns either the helper's c() result or the editor itself.
 */
package app.db.operations

import android.database.sqlite.SQLiteDatabase
import com.instabug.library.Feature
import com.instabug.library.apichecker.ReturnableRunnable
import com.instabug.library.diagnostics.diagnostics_db.m_2
import com.instabug.library.encryption.EncryptionManager
import com.instabug.library.internal.sharedpreferences.a_2
import com.instabug.library.q_2
import java.util.LinkedHashSet

internal class StorageTask private constructor(

    // 0 runs a diagnostics database operation, any other value stores a string set in preferences
    private val kind: Int,
    private val key: String,

    private val first: Any?,
    private val second: Any?

) : ReturnableRunnable {

    constructor(
        first: m_2,
        second: String,
        third: (SQLiteDatabase) -> Any?
    ) : this(0, second, first, third)

    constructor(
        first: Set<String>?,
        second: a_2,
        third: String
    ) : this(1, third, first, second)

    override fun run(): Any? {
        when (kind) {
            0 -> {
                val helper = first as m_2
                val operation = second as (SQLiteDatabase) -> Any?
                helper.f()
                return helper.c(key, operation)
            }
            else -> {
                val inputSet = first as Set<String>?
                val editor = second as a_2
                // When this feature state is ENABLED each string is encrypted, and the plain
                // string is kept wherever encryption returns null; otherwise the set is stored
                // unchanged, null included.
                if (q_2.c().b() == Feature.State.ENABLED) {
                    // LinkedHashSet keeps the input order; a null input set yields an empty stored
                    // set on this path.
                    val outputSet = LinkedHashSet<String>()
                    inputSet?.forEach {
                        outputSet.add(
                            EncryptionManager.encrypt(it) ?: it
                        )
                    }
                    editor.a.putStringSet(key, outputSet)
                } else {
                    editor.a.putStringSet(key, inputSet)
                }
                return editor
            }
        }
    }
}
