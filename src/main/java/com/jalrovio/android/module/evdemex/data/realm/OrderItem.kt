/*
 * Realm record for one order line, embedded in its parent, with identifiers, quantity, status,
 * price and open-ended metadata.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmDictionaryOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmAny
import io.realm.kotlin.types.RealmDictionary

class OrderItem : EmbeddedRealmObject {
    var _id: ObjectId? = null
    /**
     * Starts empty; values are RealmAny, so entries may mix types or be null.
     */
    var metadata: RealmDictionary<RealmAny?> = realmDictionaryOf()
    var skuId: String? = null
    var status: String = ""
    var price: ItemPrice? = null
    var productId: String? = null
    var quantity: Long = 0L

    var extendedMetadata: ExtendedMetadata? = null

}
