/*
 * Realm-persisted user account record, keyed by a generated object id, with optional profile
 * fields and creation and update timestamps.
 */
package com.jalrovio.android.module.account.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmInstant
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public open class User : RealmObject {
    /**
     * Every constructed instance gets a fresh id; this primary key identifies the stored record.
     */
    @PrimaryKey
    public var _id: ObjectId = ObjectId.create()

    /**
     * Captured when the object is constructed, not when it is saved.
     */
    public var createdAt: RealmInstant = RealmInstant.now()

    public var dateOfBirth: RealmInstant? = null

    public var email: String = ""

    public var firstName: String? = null

    public var lastName: String? = null

    public var marketingOptIn: Boolean? = null

    public var updatedAt: RealmInstant? = null
}
