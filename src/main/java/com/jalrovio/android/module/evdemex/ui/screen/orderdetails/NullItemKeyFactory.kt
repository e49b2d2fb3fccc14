/*
 * A key factory that returns null for every item it is given.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

object NullItemKeyFactory : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}
