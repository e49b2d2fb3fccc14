/*
 * Property reference for HomeScreenTile.order; the declared getter returns java.lang.Integer, so
 * the value is a nullable Int and set accepts null.
 */
package com.jalrovio.android.app.data.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

object OrderAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "order",
    "getOrder()Ljava/lang/Integer;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).order

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).order = value as Int?
    }
}
