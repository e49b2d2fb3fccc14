/*
 * Groups nullable air-time fields as a Realm embedded object, stored inside a parent object rather
 * than as its own record.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject

public open class AirTimeDetails : EmbeddedRealmObject {
    public var confirmationAlert: ConfirmationAlert? = null

    public var header: Header? = null

    public var productTargetDetails: ProductTargetDetails? = null

    public var fallbackTargetDetails: FallbackTargetDetails? = null

    /**
     * Null means no count was set, which is distinct from zero.
     */
    public var timeSlotColumnCount: Int? = null
}
