/*
 * Lets generic code get or set HomeScreenTile.ctaText through a property reference; set takes a
 * String or null, and any other receiver type fails the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object CtaTextAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "ctaText",
    "getCtaText()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).ctaText

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).ctaText = value as String?
    }
}
