/*
 * Supplies a new b_2 on each call, through one shared factory instance.
 */
package app.anr.factories

import com.instabug.anr.configuration.b_2

internal class AnrConfigurationFactory : () -> Any {

    override fun invoke() = b_2()

    companion object {
        val instance : () -> Any = AnrConfigurationFactory()
    }
}
