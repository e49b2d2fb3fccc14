/*
 * Realm object for one scheduled slot: start and end stay RealmInstant.MIN until set, and content
 * links the optional StreamMediaContent the player shows.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class StreamMediaSchedule : RealmObject {
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var startTime: RealmInstant = RealmInstant.MIN
    var endTime: RealmInstant = RealmInstant.MIN
    var content: StreamMediaContent? = null
}
