package app.hangs

import com.instabug.fatalhangs.di.c_2

/**
 * Returns whatever c_2.a.d() yields, unchanged, on every call.
 */
object CalmeTraConfigProvider : Function0<Any?> {
    override fun invoke(): Any? {
        val result = c_2.a.d()
        return result
    }
}
