/*
 * Stores an optional category name as a Realm embedded object, which lives only inside its parent
 * object.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject

class EventCategory : EmbeddedRealmObject {
    var name: String? = null
}
