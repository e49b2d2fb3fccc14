/*
 * Immutable snapshot of the feedback screen, holding the email and comment inputs, the loading,
 * ctaEnabled and completion flags, and any error.
 */
package com.jalrovio.android.module.stream.ui.screen.feedback

import com.jalrovio.android.module.common.mvi.State

data class FeedbackState(
    val loading: Boolean = false,
    val emailAddress: String? = null,
    val comment: String? = null,
    val ctaEnabled: Boolean = false,
    val complete: Boolean = false,
    val error: Throwable? = null,
) : State
