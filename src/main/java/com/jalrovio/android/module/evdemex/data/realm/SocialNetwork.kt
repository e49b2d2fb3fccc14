/*
 * Holds a social network entry's name, description, link and icon URL, stored embedded within a
 * parent Realm object.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class SocialNetwork : EmbeddedRealmObject {
    var url: String? =
        null

    var iconUrl: String? =
        null

    var description: String? =
        null

    var name: String? =
        null
}
