package app.crash2

import com.instabug.crash.di.d

/** Supplies the crash module's dependency from its DI accessor. */
class CrashDiProvider : () -> Any? {
    /**
     * Each call returns whatever d.a() yields; nothing is cached here.
     */
    override fun invoke(): Any? = d.a()

    companion object {
        @JvmField
        val instance = CrashDiProvider()
    }
}
