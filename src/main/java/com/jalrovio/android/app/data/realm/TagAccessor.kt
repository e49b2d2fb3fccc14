/*
 * Property reference for HomeScreenTile.tag: get returns the String or null, and set stores a
 * String or null after casting the receiver.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object TagAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "tag",
    "getTag()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).tag

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).tag = value as String?
    }
}
