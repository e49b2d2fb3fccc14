/*
 * Exposes HomeScreenTile.secondaryTileMaxItems for generic reads and writes; the value is a
 * nullable Int, so set takes null, while a Long or other number type fails the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object SecondaryTileMaxItemsAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "secondaryTileMaxItems",
    "getSecondaryTileMaxItems()Ljava/lang/Integer;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).secondaryTileMaxItems

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).secondaryTileMaxItems = value as Int?
    }
}
