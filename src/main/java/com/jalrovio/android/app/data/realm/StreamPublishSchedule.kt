/*
 * Realm-persisted record grouping home-screen banners and tiles under a type string, with start,
 * optional end and update times, keyed by a fresh ObjectId.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class StreamPublishSchedule : RealmObject {
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()

    var banners: RealmList<HomeScreenBanner> = realmListOf()

    /**
     * Unlike startDate, this may stay null.
     */
    var endDate: RealmInstant? = null

    /**
     * Defaults to the instant of construction, as does updatedAt.
     */
    var startDate: RealmInstant = RealmInstant.now()

    var tiles: RealmList<HomeScreenTile> = realmListOf()

    var type: String = ""

    var updatedAt: RealmInstant = RealmInstant.now()
}
