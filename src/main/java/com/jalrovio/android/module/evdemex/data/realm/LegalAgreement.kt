/*
 * Realm-persisted legal agreement record holding its text, classification strings, a required flag
 * and creation time, keyed by an ObjectId.
 */
package com.jalrovio.android.module.evdemex.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class LegalAgreement : RealmObject {
    /**
     * Each new instance gets a freshly created ObjectId unless one is assigned before saving.
     */
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var required: Boolean = false
    var text: String = ""
    var type: String = ""
    var category: String = ""
    var name: String = ""
    /**
     * Defaults to RealmInstant.MIN when no creation time is set.
     */
    var createdAt: RealmInstant = RealmInstant.MIN
}
