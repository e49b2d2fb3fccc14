/*
 * Defines a Realm-persisted live stream event holding URLs, titles, product IDs, an enabled flag
 * and related Upsell records.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class LiveStreamEvent() : RealmObject {
    /**
     * Each new instance gets a freshly generated ObjectId unless the id is assigned explicitly.
     */
    @PrimaryKey var _id: ObjectId = ObjectId.create()
    var assetUrl: String = ""
    var eventId: String = ""
    var productIds: RealmList<String> = realmListOf()
    var subtitle: String? = null
    var title: String = ""
    /**
     * New events start enabled.
     */
    var enabled: Boolean = true
    var previewImageUrl: String? = null
    var upsells: RealmList<Upsell> = realmListOf()
}
