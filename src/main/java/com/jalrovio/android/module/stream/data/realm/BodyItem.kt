/*
 * Defines an embedded Realm type, stored only inside a parent object, whose five nullable string
 * fields all start as null.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmObject

/**
 * Embedded Realm object holding five optional strings.
 */
public class BodyItem : EmbeddedRealmObject {
    public var body: String? = null

    public var headline: String? = null

    public var headlineImageUrl: String? = null

    public var subHeadline: String? = null

    public var type: String? = null
}
