/*
 * Stores an upsell prompt's nullable text fields in Realm.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Embedded, so it lives only inside an owning object and is deleted with it.
 */
class Upsell : EmbeddedRealmObject {

    var ctaLabel: String? = null

    var ctaProductId: String? = null

    var ctaDeeplink: String? = null

    var description: String? = null

    var imageUrl: String? = null

    var title: String? = null
}
