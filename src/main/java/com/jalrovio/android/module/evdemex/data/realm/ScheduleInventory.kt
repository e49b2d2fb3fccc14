package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * One air time of a single-play sku; status is "AVAILABLE" while it can be booked.
 */
class ScheduleInventory : RealmObject {
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var product: ProductCatalog? = null
    var skuId: String? = null
    var startTime: RealmInstant = RealmInstant.MIN
    var endTime: RealmInstant = RealmInstant.MIN
    var price: ProductPrice? = null
    var status: String? = null
}
