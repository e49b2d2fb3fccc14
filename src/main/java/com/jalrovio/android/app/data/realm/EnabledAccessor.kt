/*
 * Property reference for HomeScreenTile.enabled; get returns the Boolean boxed as Any, and set
 * needs a non-null Boolean, so null or any other type fails.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object EnabledAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "enabled",
    "getEnabled()Z",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).enabled

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).enabled = value as Boolean
    }
}
