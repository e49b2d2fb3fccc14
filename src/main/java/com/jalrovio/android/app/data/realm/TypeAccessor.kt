/*
 * Property reference for HomeScreenTile.type; set casts to a non-null String, so null is rejected,
 * unlike nullable fields such as title.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object TypeAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "type",
    "getType()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).type

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).type = value as String
    }
}
