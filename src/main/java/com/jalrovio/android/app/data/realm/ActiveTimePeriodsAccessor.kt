/*
 * Gives generic code get and set access to a HomeScreenTile's activeTimePeriods list through a
 * mutable property reference.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.RealmList
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ActiveTimePeriodsAccessor : MutablePropertyReference1Impl(
    HomeScreenTile::class.java,
    "activeTimePeriods",
    "getActiveTimePeriods()Lio/realm/kotlin/types/RealmList;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as HomeScreenTile).activeTimePeriods

    /**
     * Only the RealmList type is checked here, because element types are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(
        receiver: Any?,
        value: Any?,
    ) {
        (receiver as HomeScreenTile).activeTimePeriods = value as RealmList<ActiveTimePeriod>
    }
}
