package com.jalrovio.android.module.account.data.realm

import io.realm.kotlin.types.ObjectId
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

public open class LegalAgreement : RealmObject {
    @PrimaryKey
    public var _id: ObjectId = ObjectId.create()

    /**
     * Name of a LegalAgreement.Type value; an unknown name maps to NA.
     */
    public var category: String = ""

    public var required: Boolean = false

    /**
     * Markdown, turned into HTML when mapped.
     */
    public var text: String = ""
}
