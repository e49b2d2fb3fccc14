/*
 * Mutable property reference to HomeScreenTile.contentId: get reads it, set writes it and accepts
 * null, and a receiver of any other type fails the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object ContentIdAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "contentId",
    "getContentId()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).contentId

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).contentId = value as String?
    }
}
