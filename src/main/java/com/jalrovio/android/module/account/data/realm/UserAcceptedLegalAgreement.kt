package com.jalrovio.android.module.account.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public open class UserAcceptedLegalAgreement : RealmObject {
    @PrimaryKey
    public var _id: ObjectId = ObjectId.create()

    /**
     * The agreement the user accepted.
     */
    public var legalAgreementId: LegalAgreement? = null
}
