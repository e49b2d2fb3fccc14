/*
 * Converts Realm user and legal agreement records into app model objects. Each converter returns
 * null when the Realm object is no longer valid, or when building the model throws, in which case
 * the error is logged. toAccount reuses toLegalAgreement for each accepted agreement and marks the
 * result as acknowledged.
 */
package com.jalrovio.android.module.account.data.realm

import com.jalrovio.android.module.account.data.model.Account
import com.jalrovio.android.module.account.data.model.LegalAgreement
import com.jalrovio.android.module.account.data.model.LegalAgreement.Type as LegalAgreementType
import com.jalrovio.android.module.account.data.realm.LegalAgreement as RealmLegalAgreement
import com.jalrovio.android.module.common.extensions.fromMarkdownToHtml
import io.realm.kotlin.ext.isValid
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import timber.log.Timber

fun User.toAccount(
    acceptedLegalAgreements: List<UserAcceptedLegalAgreement>,
): Account? {
    return if (!isValid()) {
        null
    } else {
        runCatching {
            Account(
                id = _id.toString(),
                emailAddress = this.email,
                firstName = this.firstName,
                lastName = this.lastName,
                dateOfBirth = this.dateOfBirth?.let {
                    // Seconds are scaled to milliseconds and read in UTC, so any sub-second part
                    // is dropped; for example, 86400 becomes 86,400,000 ms, which is
                    // 1970-01-02T00:00Z.
                    OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(it.epochSeconds * 1000),
                        ZoneOffset.UTC,
                    )
                },
                emailSubscription = this.marketingOptIn,
                acknowledgedLegalAgreements = acceptedLegalAgreements
                    .filter { it.isValid() }
                    .mapNotNull {
                        // Despite its name, legalAgreementId holds the Realm agreement object
                        // itself. Entries where it is null, or where its conversion fails, are
                        // dropped by mapNotNull.
                        val legalAgreement: RealmLegalAgreement? = it.legalAgreementId
                        if (legalAgreement == null) {
                            null
                        }
                        else {
                            legalAgreement.toLegalAgreement().let { itLegalAgreement ->
                                itLegalAgreement?.copy(acknowledged = true)
                            }
                        }
                    },
            )
        }.onFailure {
            Timber.e(it)
        }.getOrNull()
    }
}

fun RealmLegalAgreement.toLegalAgreement(): LegalAgreement? {
    return if (!isValid()) {
        null
    } else {
        runCatching {
            LegalAgreement(
                id = _id.toString(),
                category = LegalAgreementType.values().find { it.name == this.category } ?: LegalAgreementType.NA,
                required = this.required,
                text = this.text.fromMarkdownToHtml(),
                acknowledged = false,
            )
        }.onFailure {
            Timber.e(it)
        }.getOrNull()
    }
}
