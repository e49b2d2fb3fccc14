package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

// Embedded price of an item; the Realm compiler plugin generates the managed accessors and the companion schema.
open class ItemPrice : EmbeddedRealmObject {
    // properties
    var amountCents: Long? = null
    /**
     * Nullable with a default, like amountCents, so Realm can construct it empty.
     */
    var type: String? = null
}
