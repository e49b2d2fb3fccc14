/*
 * Property reference for HomeScreenTile.imageUrl: get returns the stored String or null, and set
 * accepts a String or null, while other value types fail the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object ImageUrlAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "imageUrl",
    "getImageUrl()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).imageUrl

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).imageUrl = value as String?
    }
}
