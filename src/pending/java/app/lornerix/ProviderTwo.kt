/*
 * Each invoke builds a new f_2 from d.a(dependency); no result is cached.
 */
package app.lornerix

import com.instabug.library.coreSDKChecks.d
import com.instabug.library.coreSDKChecks.f_2

class ProviderTwo(private val dependency: d) : Function0<f_2> {
    override fun invoke(): f_2 {
        return f_2(d.a(dependency))
    }
}
