/*
 * Realm-persisted detail record for one product, keyed by a freshly generated ObjectId, with an
 * optional video duration tolerance and nested air-time and share details.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class EvdeMexProductDetail : RealmObject {

    @PrimaryKey
    var _id: ObjectId = ObjectId.create()

    /**
     * Defaults to RealmInstant.MIN until set, so an unset timestamp sorts before any real time.
     */
    var createdAt: RealmInstant = RealmInstant.MIN

    var updatedAt: RealmInstant = RealmInstant.MIN

    var productId: String = ""

    var videoDurationTolerance: Double? = null

    var airTimeDetails: AirTimeDetails? = null

    var shareDetails: ShareDetails? = null
}
