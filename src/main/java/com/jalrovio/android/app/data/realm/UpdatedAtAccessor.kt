/*
 * Exposes HomeScreenTile.updatedAt as a mutable property reference; set requires a non-null
 * RealmInstant, so a null value or a plain number fails the cast instead of being stored.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.RealmInstant
import kotlin.jvm.internal.MutablePropertyReference1Impl

object UpdatedAtAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "updatedAt",
    "getUpdatedAt()Lio/realm/kotlin/types/RealmInstant;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).updatedAt

    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).updatedAt = value as RealmInstant
    }
}
