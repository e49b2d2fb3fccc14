/*
 * Reads and writes HomeScreenTile.subtitle through a mutable property reference; null is allowed
 * on set, but a non-String value fails the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object SubtitleAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "subtitle",
    "getSubtitle()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).subtitle

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).subtitle = value as String?
    }
}
