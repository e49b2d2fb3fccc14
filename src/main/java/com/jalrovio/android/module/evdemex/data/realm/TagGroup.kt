package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A named group of tags shown on a product; groups sort by order.
 */
class TagGroup : RealmObject {
    @PrimaryKey
    var groupId: String = ""
    var name: String? = null
    var iconUrl: String? = null
    var tagColor: String? = null
    var order: Int = 0
    var tags: RealmList<Tag> = realmListOf()
}
