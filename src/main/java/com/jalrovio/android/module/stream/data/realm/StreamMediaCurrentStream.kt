/*
 * Realm-stored record of an active listener count, keyed by an ObjectId primary key.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class StreamMediaCurrentStream : RealmObject {
    /**
     * Each new instance gets a freshly generated id unless one is assigned before it is saved.
     */
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var activeListeners: Long = 0L
}
