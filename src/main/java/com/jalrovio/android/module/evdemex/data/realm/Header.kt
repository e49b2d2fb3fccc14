/*
 * Embedded Realm object of three nullable strings, kept inside a parent object rather than as
 * standalone records.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

class Header : EmbeddedRealmObject {
    public var backgroundImageUrl: String? = null
    public var headline: String? = null
    public var name: String? = null
}
