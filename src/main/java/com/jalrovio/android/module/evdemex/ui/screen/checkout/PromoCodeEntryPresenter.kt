/*
 * Drives a promo code form for the active order. Typed codes, active-order updates and repository
 * results all arrive as PromoCodeAction values, and reduce derives the next PromoCodeState from
 * each one. For ApplyClicked and RemoveClicked, process also starts repository work. Both clicks
 * set loading and disable the button. The matching PromoCodeProcessed then clears loading and
 * re-enables the button, whether it comes from success, a caught flow error or the collect
 * fallback. Applying and removing use the same repository call, with null meaning removal.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import timber.log.Timber

internal class PromoCodeEntryPresenter(
    private val evdeMexRepository: EvdeMexRepository,
) : Presenter<PromoCodeState, PromoCodeAction>() {

    override fun startingState(): PromoCodeState = PromoCodeState()

    override fun reduce(
        lastState: PromoCodeState,
        action: PromoCodeAction
    ): PromoCodeState {

        return when (action) {
            is PromoCodeAction.ActiveOrderLoaded -> lastState.copy(
                appliedPromoCode = action.order?.remoteOrderDetails?.promoCode,
                buttonEnabled = lastState.promoCode.isNotBlank() || action.order?.remoteOrderDetails?.promoCode != null
            )
            is PromoCodeAction.PromoCodeEntered -> lastState.copy(
                promoCode = action.promoCode.trim(),
                buttonEnabled = action.promoCode.isNotBlank(),
                error = null,
            )
            is PromoCodeAction.PromoCodeProcessed -> lastState.copy(
                buttonEnabled = true,
                loading = false,
                error = action.error,
                complete = action.error == null && action.promoCode != null,
            )
            is PromoCodeAction.ApplyClicked -> lastState.copy(
                buttonEnabled = false,
                loading = true,
            )
            is PromoCodeAction.RemoveClicked -> lastState.copy(
                buttonEnabled = false,
                loading = true,
            )
        }
    }

    override fun process(action: PromoCodeAction) {
        val TIMEOUT = 60000L
        when (action) {
            is PromoCodeAction.ApplyClicked -> {
                // Captured once so the request, success result and error results all carry the
                // same code.
                val promoCode = lastState.promoCode
                collect(
                    evdeMexRepository.applyPromoCodeToActiveOrder(promoCode)
                        .map {
                            PromoCodeAction.PromoCodeProcessed(promoCode = promoCode, error = null)
                        }
                        .catch {
                            Timber.e(it)
                            emit(PromoCodeAction.PromoCodeProcessed(promoCode = promoCode, error = it))
                        },
                    timeout = TIMEOUT
                ) {
                    // Whatever value collect hands to this lambda becomes the error of a failed
                    // result.
                    PromoCodeAction.PromoCodeProcessed(promoCode = promoCode, error = it)
                }
            }
            is PromoCodeAction.RemoveClicked -> {
                // Passing null to the apply call removes the code.
                collect(
                    evdeMexRepository.applyPromoCodeToActiveOrder(null)
                        .map {
                            PromoCodeAction.PromoCodeProcessed(promoCode = null, error = null)
                        }
                        .catch {
                            Timber.e(it)
                            emit(PromoCodeAction.PromoCodeProcessed(promoCode = null, error = it))
                        },
                    timeout = TIMEOUT
                ) {
                    PromoCodeAction.PromoCodeProcessed(promoCode = null, error = it)
                }
            }
            else -> {
                //No-Op
            }
        }
    }

    /**
     * Every emission of the active order becomes an ActiveOrderLoaded action, which keeps
     * appliedPromoCode current.
     */
    override fun source(): Flow<PromoCodeAction> {
        return merge(
            evdeMexRepository.activeOrder().map { PromoCodeAction.ActiveOrderLoaded(it) },
        )
    }
}
