/*
 * Models a legal agreement's id, text, category, required flag and acknowledgement, implementing
 * the common module's agreement interface.
 */
package com.jalrovio.android.app.data

data class LegalAgreement(
        override var id: String,
        var category: Type,
        var required: Boolean,
        override var text: String,
        override val acknowledged: Boolean
) : com.jalrovio.android.module.common.data.LegalAgreement {

    /**
     * Categories held in the mutable category field.
     */
    enum class Type {
        NA,
        PIXEL_STAR
    }
}
