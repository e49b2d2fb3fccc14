/*
 * Embedded Realm object pairing a media URL with a type string, which tile conversion matches
 * against IMAGE or VIDEO.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class MediaAsset : EmbeddedRealmObject {
    var assetType: String = ""
    var url: String = ""
}
