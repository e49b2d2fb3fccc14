/*
 * Realm object for one piece of stream content, keyed by a fresh BsonObjectId per instance;
 * contentId is a separate nullable string, and the player shares the title or, without one, the
 * contentId.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class StreamMediaContent : RealmObject {
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var contentId: String? = null
    var title: String? = null
    var subTitle: String? = null
    var contentDescription: String? = null
    var contentRating: String? = null
    var tags: RealmList<String> = realmListOf()
    var imageUrl: String? = null
}
