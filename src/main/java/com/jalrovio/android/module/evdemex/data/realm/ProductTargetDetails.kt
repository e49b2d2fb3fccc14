/*
 * Holds four optional text values describing a product target, stored inside a parent Realm object
 * rather than as a standalone record.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

@Suppress("RedundantVisibilityModifier", "RedundantUnitReturnType")
public open class ProductTargetDetails : EmbeddedRealmObject {
    public var headline: String? = null

    public var imageUrl: String? = null

    public var productName: String? = null

    public var title: String? = null
}
