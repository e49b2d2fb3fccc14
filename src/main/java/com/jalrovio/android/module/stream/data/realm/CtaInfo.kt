/*
 * Embedded Realm record for a call to action; only both headlines are nullable.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class CtaInfo : EmbeddedRealmObject {
    var headline: String? = null
    var subHeadline: String? = null
    var ctaText: String = ""
    var ctaUrl: String = ""
}
