/*
 * Turns an incoming deeplink Uri into a cold Flow of Bundle that tells the caller which outcome or
 * screen applies. parseIntentData tests the Uri for an auth link, then an order link, and
 * otherwise emits an empty Bundle. For auth links it asks AccountRepository whether a user is
 * signed in, then validates the email and code query parameters through the repository's flow.
 * Results use the path and data keys, with the path holding a DeeplinkTarget name.
 */
package com.jalrovio.android.app.deeplink

import android.net.Uri
import android.os.Bundle
import com.jalrovio.android.module.account.data.AccountRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

object DeeplinkProcessor {

    suspend fun parseIntentData(
        intentData: Uri,
        accountRepository: AccountRepository
    ): Flow<Bundle> {
        return flow {
            // Each collection creates one Bundle, which the chosen branch fills and then emits as
            // that same instance.
            val bundle = Bundle()

            // The matcher is a regular expression searched anywhere in the Uri string, so its dots
            // match any character.
            val matcher = Regex(EXTRA_DEEPLINK_AUTH_MATCHER)
            if (intentData.toString().contains(matcher)) {
                if (accountRepository.isUserSignedIn()) {
                    bundle.putString(
                        EXTRA_DEEPLINK_PATH,
                        DeeplinkTarget.DEEPLINK_AUTH_ALREADY_SIGNED_IN.toString()
                    )
                    emit(bundle)
                    return@flow
                }

                val email = intentData.getQueryParameter(PARAM_AUTH_EMAIL)
                val code = intentData.getQueryParameter(PARAM_AUTH_CODE)

                // A missing or blank email or code fails before the repository is called, so no
                // email is stored.
                if (email.isNullOrBlank() || code.isNullOrBlank()) {
                    bundle.putString(
                        EXTRA_DEEPLINK_PATH,
                        DeeplinkTarget.DEEPLINK_AUTH_FAILURE.toString()
                    )
                    emit(bundle)
                    return@flow
                }

                // Results are emitted to the outer flow; the mapped flow is only collected to drive it
                accountRepository.validatePasswordlessLogin(email, code)
                    .map {
                        if (it != null) {
                            bundle.putString(
                                EXTRA_DEEPLINK_PATH,
                                DeeplinkTarget.DEEPLINK_AUTH_SUCCESS.toString()
                            )
                        } else {
                            bundle.putString(
                                EXTRA_DEEPLINK_PATH,
                                DeeplinkTarget.DEEPLINK_AUTH_FAILURE.toString()
                            )
                            bundle.putString(EXTRA_DEEPLINK_DATA, email)
                        }
                        this@flow.emit(bundle)
                    }
                    .catch {
                        // Exceptions from validation or from the map step land here and are
                        // reported as a failure that carries the email.
                        bundle.putString(
                            EXTRA_DEEPLINK_PATH,
                            DeeplinkTarget.DEEPLINK_AUTH_FAILURE.toString()
                        )
                        bundle.putString(EXTRA_DEEPLINK_DATA, email)
                        this@flow.emit(bundle)
                    }
                    .collect()
                return@flow
            } else if (intentData.toString().contains(
                    EXTRA_DEEPLINK_EVDEMEX_ORDER_MATCHER
                )
            ) {
                // For ".../evdemex/order/123" this is "123". It can be null.
                val orderId = intentData.lastPathSegment
                // The order check is a plain substring test, not a regex, and the id is stored
                // even when null.
                bundle.putString(EXTRA_DEEPLINK_DATA, orderId)
                bundle.putString(
                    EXTRA_DEEPLINK_PATH,
                    DeeplinkTarget.DEEPLINK_EVDEMEX_ORDER.toString()
                )
                emit(bundle)
                return@flow
            }

            // If no branch matched, the emitted Bundle has neither key.
            emit(bundle)
        }
    }

    /**
     * The entry's toString name is what callers read under the path key.
     */
    enum class DeeplinkTarget {
        DEEPLINK_EVDEMEX_ORDER,
        DEEPLINK_AUTH_SUCCESS,
        DEEPLINK_AUTH_FAILURE,
        DEEPLINK_AUTH_ALREADY_SIGNED_IN
    }
}
