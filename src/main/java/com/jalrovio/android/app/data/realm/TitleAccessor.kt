/*
 * Gives generic code get and set access to HomeScreenTile.title; set accepts null, and a receiver
 * that is not a HomeScreenTile fails the cast.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object TitleAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "title",
    "getTitle()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).title

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).title = value as String?
    }
}
