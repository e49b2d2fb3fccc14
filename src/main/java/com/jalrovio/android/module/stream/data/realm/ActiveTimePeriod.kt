/*
 * Models a time period embedded in a parent Realm object, with optional start and end instants.
 */
package com.jalrovio.android.module.stream.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject

public class ActiveTimePeriod : EmbeddedRealmObject {

    public var endDate: RealmInstant? = null

    public var startDate: RealmInstant? = null

    /**
     * Non-null; empty string when unset.
     */
    public var type: String = ""
}
