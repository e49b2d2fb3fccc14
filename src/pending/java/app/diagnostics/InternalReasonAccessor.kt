/*
 * Returns b() of the given f_2; a null argument throws NullPointerException through !!.
 */
package app.diagnostics

import com.instabug.commons.f_2

object InternalReasonAccessor {
    operator fun get(thisRef: f_2?): Any? = thisRef!!.b()
}
