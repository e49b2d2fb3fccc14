/*
 * Holds the immutable screen state for the submission flow. Every field has a default, so
 * SubmissionState() gives the starting state: nothing loaded, no email, policy unchecked, the
 * call-to-action enabled and the upload progress dialog set to show. Being a data class, it
 * compares by value across all sixteen fields.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.mvi.State
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct

data class SubmissionState(
    val product: EvdeMexProduct? = null,
    val loading: Boolean = false,
    val activeOrder: Order? = null,
    val emailAddress: String? = null,
    val invalidEmailAddress: Boolean = false,
    val policyChecked: Boolean = false,
    val policyNotAccepted: Boolean = false,
    val account: Account? = null,
    val ctaEnabled: Boolean = true,
    val orderComplete: Boolean = false,
    val error: Throwable? = null,
    val uploadProgress: Float? = null,
    val uploadComplete: Boolean = false,
    val showUploadProgressDialog: Boolean = true,
    val uploadError: Throwable? = null,
    val showConversionError: Boolean = false
) : State
