/*
 * A legal agreement record fulfilling the common LegalAgreement contract, in which every field
 * except acknowledged can be reassigned.
 */
package com.jalrovio.android.module.account.data.model

data class LegalAgreement(
    override var id: String,
    var category: Type,
    var required: Boolean,
    override var text: String,
    override val acknowledged: Boolean,
) : com.jalrovio.android.module.common.data.LegalAgreement {
    enum class Type { NA, PIXEL_STAR }
}
