package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Media asset embedded in a product and stored in Realm.
 */
open class ProductMediaAsset : EmbeddedRealmObject {
    /**
     * Defaults let Realm create instances through the no-argument constructor.
     */
    var assetType: String = ""
    /**
     * The only optional field.
     */
    var category: String? = null
    var url: String = ""
}
