/*
 * Realm embedded object storing one optional name inside its parent.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

open class Tag : EmbeddedRealmObject {
    var name: String? = null
}
