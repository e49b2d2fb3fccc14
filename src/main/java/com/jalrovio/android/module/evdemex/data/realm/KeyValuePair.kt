package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * Realm embedded object for a key-value pair.
 */
class KeyValuePair : EmbeddedRealmObject {
    
    public var key: String = ""
    
    /**
     * Nullable, so a pair can hold a key with no value.
     */
    public var value: String? = null
    
}
