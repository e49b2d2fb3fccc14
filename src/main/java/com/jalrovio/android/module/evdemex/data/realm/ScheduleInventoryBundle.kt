/*
 * Declares a bundle package of air times as a Realm object. OrderInventoryFlatMap queries it by
 * _id, and setupScheduleInventory subscribes to it when isBundle is true.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A package of air times of a bundle sku, played totalSlots times.
 */
class ScheduleInventoryBundle : RealmObject {
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var product: ProductCatalog? = null
    var skuId: String? = null
    var name: String? = null
    var description: String? = null
    /**
     * A new object starts with a single slot, not zero.
     */
    var totalSlots: Int = 1
    var startTime: RealmInstant = RealmInstant.MIN
    var endTime: RealmInstant = RealmInstant.MIN
    var price: ProductPrice? = null
    var status: String? = null
}
