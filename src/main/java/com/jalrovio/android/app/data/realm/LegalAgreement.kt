/*
 * Declares a Realm-stored legal agreement record whose fields all have defaults, so an instance
 * can be created empty and filled in before saving.
 */
package com.jalrovio.android.app.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * Represents a legal agreement stored in Realm.
 */
open class LegalAgreement : RealmObject {
    /**
     * Each new instance generates its own ObjectId as primary key.
     */
    @PrimaryKey
    var _id: ObjectId = ObjectId.create()
    var required: Boolean = false
    var text: String = ""
    var type: String = ""
    var category: String = ""
    var name: String = ""
    /**
     * Defaults to RealmInstant.MIN until a creation time is assigned.
     */
    var createdAt: RealmInstant = RealmInstant.MIN
}
