/*
 * Mutable property reference to HomeScreenTile.contentType; unlike the nullable text fields, set
 * casts to a non-null String, so passing null fails instead of clearing it.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object ContentTypeAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "contentType",
    "getContentType()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).contentType

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).contentType = value as String
    }
}
