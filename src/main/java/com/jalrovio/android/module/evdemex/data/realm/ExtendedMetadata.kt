package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

// Embedded Realm object; the Realm compiler plugin generates the object reference, accessors and schema.
open class ExtendedMetadata : EmbeddedRealmObject {
    /**
     * Null by default, so readers must handle metadata without this entry.
     */
    var evdeMex: EvdeMexExtendedMetadata? = null
}
