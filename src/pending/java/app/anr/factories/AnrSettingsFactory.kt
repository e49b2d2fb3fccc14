/*
 * Supplies a new d on each call, through one shared factory instance.
 */
package app.anr.factories

import com.instabug.anr.configuration.d

internal class AnrSettingsFactory : () -> Any {

    override fun invoke() = d()

    companion object {
        val instance : () -> Any = AnrSettingsFactory()
    }
}
