/*
 * Gives get and set access to the MediaAsset object held by a HomeScreenTile; set accepts null,
 * which stores no asset on the tile.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object MediaAssetAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "mediaAsset",
    "getMediaAsset()Lcom/jalrovio/android/app/data/realm/MediaAsset;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).mediaAsset

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).mediaAsset = value as MediaAsset?
    }
}
