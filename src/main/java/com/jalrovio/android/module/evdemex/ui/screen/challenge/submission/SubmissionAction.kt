/*
 * Lists every action the submission screen's MVI flow accepts: results that were loaded or
 * observed, user requests such as submitting, retrying or changing the email address, and
 * dismissals of the error and upload dialogs.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import com.jalrovio.android.module.common.Account
import com.jalrovio.android.module.common.mvi.Action
import com.jalrovio.android.module.evdemex.data.Order
import com.jalrovio.android.module.evdemex.data.EvdeMexProduct
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository

/**
 * Sealed, so a `when` over submission actions can cover every case without an else branch.
 */
sealed class SubmissionAction : Action {

    /**
     * The nullable payloads here and below let a load or update report that there was no value.
     */
    data class AccountUpdated(val account: Account?) : SubmissionAction()

    data class ActiveOrderLoaded(val order: Order?) : SubmissionAction()

    data class ChangeEmailAddress(val emailAddress: String?) : SubmissionAction()

    object CheckPolicy : SubmissionAction()

    object DismissConversionError : SubmissionAction()

    object DismissError : SubmissionAction()

    object DismissUploadProgressDialog : SubmissionAction()

    data class ProductLoaded(val product: EvdeMexProduct?) : SubmissionAction()

    object RetryUpload : SubmissionAction()

    data class SubmissionComplete(val error: Throwable?) : SubmissionAction()

    object Submit : SubmissionAction()

    data class UploadProgressChanged(val progress: EvdeMexRepository.UploadProgress?) : SubmissionAction()
}
