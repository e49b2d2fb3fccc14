/*
 * Declares a catalog product as a Realm object. It holds plain descriptive fields, a
 * string-to-string metadata dictionary, and lists of linked skus, media assets, agreements, social
 * networks, offers and tag groups.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmDictionaryOf
import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmDictionary
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * A product of the catalog with its skus, media, agreements, offers and tag groups.
 */
class ProductCatalog : RealmObject {
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var productId: String = ""
    var type: String? = null
    var name: String? = null
    var productDescription: String? = null
    /**
     * Starts as an empty dictionary, never null, so lookups on a new object just miss.
     */
    var metadata: RealmDictionary<String> = realmDictionaryOf()
    var productMediaAssets: RealmList<ProductMediaAsset> = realmListOf()
    var skus: RealmList<ProductSKU> = realmListOf()
    var agreements: RealmList<LegalAgreement> = realmListOf()
    var socialNetworks: RealmList<SocialNetwork> = realmListOf()
    var offers: RealmList<ProductOffer> = realmListOf()
    var tagGroups: RealmList<TagGroup> = realmListOf()
}
