/*
 * Embedded Realm record for one media asset; every field is nullable.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class EventMediaAsset : EmbeddedRealmObject {
    var category: String? = null
    var assetType: String? = null
    var url: String? = null
}
