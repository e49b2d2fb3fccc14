/*
 * Describes one SKU as a Realm embedded object, so it is stored inside a parent object rather than
 * on its own; every field except metadata is nullable.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.ext.realmDictionaryOf
import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmDictionary

public open class ProductSKU() : EmbeddedRealmObject {
  public var _id: ObjectId? = null

  /**
   * Starts as an empty dictionary rather than null, so string entries can be read or added without
   * a null check.
   */
  public var metadata: RealmDictionary<String> = realmDictionaryOf()

  public var name: String? = null

  public var price: ProductPrice? = null

  public var skuId: String? = null

  public var description: String? = null

  public var type: String? = null
}
