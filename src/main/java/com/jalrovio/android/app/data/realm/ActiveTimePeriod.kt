package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.EmbeddedRealmObject
import io.realm.kotlin.types.RealmInstant

class ActiveTimePeriod : EmbeddedRealmObject {
    var startDate: RealmInstant? = null
    var endDate: RealmInstant? = null
    var type: String = ""
}
