/*
 * Realm-persisted record of one home screen tile, holding its display text, image or media asset,
 * content reference, ordering, enabled flag and active time periods.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class HomeScreenTile : RealmObject {
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var contentId: String? = null
    var contentType: String = ""
    var ctaText: String? = null
    var enabled: Boolean = false
    var imageUrl: String? = null
    var strapline: String? = null
    var subtitle: String? = null
    var tag: String? = null
    var title: String? = null
    var type: String = ""
    var order: Int? = null
    var mediaAsset: MediaAsset? = null
    /**
     * Starts empty, so a tile holds no periods until some are added.
     */
    var activeTimePeriods: RealmList<ActiveTimePeriod> = realmListOf()
    /**
     * Defaults to the moment the instance is constructed.
     */
    var updatedAt: RealmInstant = RealmInstant.now()
    var secondaryTileMaxItems: Int? = null
}
