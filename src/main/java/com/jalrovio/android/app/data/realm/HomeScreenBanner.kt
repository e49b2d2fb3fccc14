package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey
import org.mongodb.kbson.BsonObjectId

open class HomeScreenBanner : RealmObject {
    @PrimaryKey
    var _id: BsonObjectId = BsonObjectId()
    var bannerId: String = ""
    var type: String = ""
    var headlineImageUrl: String? = null
    var headlineText: String? = null
    var backgroundImageUrl: String? = null
    var caption: String? = null
    var linkUrl: String? = null
}
