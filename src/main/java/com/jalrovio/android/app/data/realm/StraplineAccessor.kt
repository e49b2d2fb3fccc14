/*
 * Property reference for HomeScreenTile.strapline with get and set; set accepts a String or null,
 * and passing any other receiver type throws a cast error.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object StraplineAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "strapline",
    "getStrapline()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).strapline

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).strapline = value as String?
    }
}
