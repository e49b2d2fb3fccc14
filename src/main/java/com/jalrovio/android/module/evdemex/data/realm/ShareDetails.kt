package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * What a share of a product says.
 */
class ShareDetails : EmbeddedRealmObject {
    var title: String? = null
    var messageMarkdown: String? = null
    var tileTitle: String? = null
    var tileSubtitle: String? = null
    var subject: String? = null
}
