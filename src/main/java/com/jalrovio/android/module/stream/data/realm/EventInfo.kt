/*
 * Embedded Realm record with no key of its own; metadata maps string keys to nullable strings and
 * starts empty.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.ext.realmDictionaryOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmDictionary

class EventInfo : EmbeddedRealmObject {
    var type: String? = null
    var headline: String? = null
    var subHeadline: String? = null
    var metadata: RealmDictionary<String?> = realmDictionaryOf()
}
