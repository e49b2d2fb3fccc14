/*
 * Each invoke builds a new e_2 from d.a(dependency); no result is cached.
 */
package app.lornerix

import com.instabug.library.coreSDKChecks.d
import com.instabug.library.coreSDKChecks.e_2

class ProviderOne(private val dependency: d) : Function0<e_2> {
    override fun invoke(): e_2 {
        return e_2(d.a(dependency))
    }
}
