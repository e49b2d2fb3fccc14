/*
 * Holds three nullable text fields that live only inside a parent Realm object, not as standalone
 * records.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

public open class FallbackTargetDetails : EmbeddedRealmObject {
    public var title: String? = null

    public var message: String? = null

    public var ctaLabel: String? = null
}
