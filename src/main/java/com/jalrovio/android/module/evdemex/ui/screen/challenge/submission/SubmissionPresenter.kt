/*
 * Runs the challenge submission screen as a presenter: the repository and delegate flows turn
 * product, order, upload progress and account updates into actions, reduce folds each action into
 * a copied SubmissionState, and process starts the side effects for the same actions. Submit is
 * checked by identical rules in both reduce and process, so the two checks must change together.
 * Only a successful submission leads to the thank-you route.
 */
package com.jalrovio.android.module.evdemex.ui.screen.challenge.submission

import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.CTA_RESPONSE_TIMEOUT
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

class SubmissionPresenter(
  private val repository: EvdeMexRepository,
  private val navigator: Navigator,
  private val delegate: EvdeMexModule.Delegate
) : Presenter<SubmissionState, SubmissionAction>() {

  override fun startingState(): SubmissionState = SubmissionState()

  override fun source(): Flow<SubmissionAction> = merge(
    repository.currentProduct().map { SubmissionAction.ProductLoaded(it) },
    repository.activeOrder().map { SubmissionAction.ActiveOrderLoaded(it) },
    repository.activeUploadProgress().map { SubmissionAction.UploadProgressChanged(it) },
    delegate.account().map { SubmissionAction.AccountUpdated(it) }
  )

  override fun reduce(lastState: SubmissionState, action: SubmissionAction) = when (action) {
    is SubmissionAction.ProductLoaded -> {
      lastState.copy(
        product = action.product
      )
    }

    is SubmissionAction.ActiveOrderLoaded -> lastState.copy(activeOrder = action.order)

    is SubmissionAction.ChangeEmailAddress -> lastState.copy(
      emailAddress = action.emailAddress?.trim()
    )

    is SubmissionAction.Submit -> {
      var isValid = true

      if ((lastState.account?.emailAddress == null)) {
        isValid = lastState.emailAddress?.matches(Regex(".+@.+\\..+")) == true
      }

      // A null uploadProgress means no upload is running. The UploadProgressChanged branch leaves
      // it null after a successful completion or when no progress is reported.
      val uploadComplete = lastState.uploadProgress == null
      val canSubmit = uploadComplete && isValid && lastState.policyChecked
      // The progress dialog is shown only when the email is valid and the upload is the only thing
      // blocking submission.
      val uploadInProgress = !uploadComplete && isValid

      lastState.copy(
        loading = canSubmit,
        invalidEmailAddress = !isValid,
        policyNotAccepted = !lastState.policyChecked,
        showUploadProgressDialog = uploadInProgress,

      )
    }

    is SubmissionAction.SubmissionComplete -> lastState.copy(
      loading = false,
      orderComplete = action.error == null,
      error = action.error
    )

    is SubmissionAction.DismissError -> lastState.copy(
      error = null
    )

    is SubmissionAction.AccountUpdated -> lastState.copy(
      account = action.account
    )

    is SubmissionAction.CheckPolicy -> lastState.copy(
      policyChecked = !lastState.policyChecked,
      policyNotAccepted = false
    )

    is SubmissionAction.UploadProgressChanged -> {
      var error: Throwable? = null
      var uploadProgress: Float? = null
      var uploadComplete = false
      // The branch order matters. A clean completion is checked first, then any error, whether or
      // not the upload is complete, then plain progress. When no progress is reported at all, the
      // button stays enabled.
      val ctaEnabled = when {
        (action.progress?.complete == true && action.progress.error == null) -> {
          uploadComplete = true
          true
        }

        action.progress?.error != null -> {
          error = action.progress.error
          // A failed but complete upload keeps the last known progress
          uploadProgress = if (action.progress.complete) lastState.uploadProgress else action.progress.progress
          false
        }

        action.progress != null -> {
          uploadProgress = action.progress.progress
          true
        }

        else -> {
          true
        }
      }

      // Every progress update replaces uploadError, which clears an earlier error once progress
      // resumes. It also hides any conversion error.
      lastState.copy(
        ctaEnabled = ctaEnabled,
        uploadProgress = uploadProgress,
        uploadComplete = uploadComplete,
        uploadError = error,
        showConversionError = false
      )
    }

    is SubmissionAction.DismissUploadProgressDialog -> {
      lastState.copy(
        showUploadProgressDialog = false
      )
    }

    is SubmissionAction.DismissConversionError -> lastState.copy(showConversionError = false)

    is SubmissionAction.RetryUpload -> {
      // Setting the progress to 0 rather than null keeps Submit blocked until a later update
      // reports completion. process restarts the upload for this same action.
      lastState.copy(
        ctaEnabled = true,
        uploadProgress = 0F,
        uploadComplete = false,
        uploadError = null
      )
    }
  }

  override fun process(action: SubmissionAction) {
    when (action) {
      is SubmissionAction.Submit -> {

        var isValid = true
        // These checks repeat the validation in reduce, so a Submit that reduce flags as invalid
        // never sends an order.
        if ((lastState.account?.emailAddress == null)) {
          isValid = lastState.emailAddress?.matches(Regex(".+@.+\\..+")) == true
        }

        val uploadComplete = lastState.uploadProgress == null
        val canSubmit = uploadComplete && isValid && lastState.policyChecked

        if (canSubmit) {
          // canSubmit implies that the account has an email or that the entered one matched the
          // pattern, so the value is non-null here.
          val emailAddress = (lastState.account?.emailAddress ?: lastState.emailAddress)!!
          // Success, a thrown error and a timeout after CTA_RESPONSE_TIMEOUT all become
          // SubmissionComplete. reduce then clears loading and records any error.
          collect(
            flow = repository.submitOrderForChallenge(emailAddress, false).map {
              SubmissionAction.SubmissionComplete(error = null)
            }.catch { emit(SubmissionAction.SubmissionComplete(error = it)) },
            timeout = CTA_RESPONSE_TIMEOUT,
            timeoutCancellationExceptionMapper = { SubmissionAction.SubmissionComplete(error = it) }
          )
        }
      }

      is SubmissionAction.SubmissionComplete -> {
        if (action.error == null) {
          val emailAddress = lastState.account?.emailAddress ?: lastState.emailAddress
          navigator.navigate(EvdeMexRoute.ChallengeThankYou(emailAddress ?: ""))
        }
      }

      is SubmissionAction.RetryUpload -> {
        repository.uploadVideoForActiveOrder(false)
      }

      is SubmissionAction.UploadProgressChanged -> {
        // complete is also true for uploads that failed after finishing, so the dialog is
        // dismissed after 2000 ms in either case.
        action.progress?.run {
          if (complete) {
            collect(
              flow {
                delay(2000)
                emit(SubmissionAction.DismissUploadProgressDialog)
              }
            )
          }
        }
      }

      else -> Unit
    }
  }
}
