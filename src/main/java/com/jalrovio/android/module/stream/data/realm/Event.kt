/*
 * Defines the Realm-persisted shape of an event, which holds its own scalar fields and lists of
 * related Realm objects.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class Event: RealmObject {

    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var title: String? = null
    var subtitle: String? = null
    /**
     * Non-null and defaulting to RealmInstant.MIN when unset, unlike the nullable endTime.
     */
    var startTime: RealmInstant = RealmInstant.MIN
    var endTime: RealmInstant? = null
    /**
     * Each list field starts empty, never null.
     */
    var activeTimePeriods: RealmList<ActiveTimePeriod> = realmListOf()
    var categories: RealmList<EventCategory> = realmListOf()
    var bodyItems: RealmList<BodyItem> = realmListOf()
    var eventInfo: RealmList<EventInfo> = realmListOf()
    var mediaAssets: RealmList<EventMediaAsset> = realmListOf()
    var ctaInfo: CtaInfo? = null
}
