/*
 * Embedded Realm type holding three nullable strings, stored only inside an owning parent Realm
 * object.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

open class PlaylistData : EmbeddedRealmObject {
    var estimatedAirTime: String? = null
    var featureNumber: String? = null
    var status: String? = null
}
