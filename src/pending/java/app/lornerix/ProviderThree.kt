/*
 * Each invoke builds a new g_2 from d.a(dependency), with nothing cached between calls.
 */
package app.lornerix

import com.instabug.library.coreSDKChecks.d
import com.instabug.library.coreSDKChecks.g_2

class ProviderThree(private val dependency: d) : Function0<g_2> {
    override fun invoke(): g_2 {
        return g_2(d.a(dependency))
    }
}
