/*
 * Zero-argument callback that asks the system to open an email app and, if the launch throws, sets
 * the shared Boolean state to true and logs the error.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import timber.log.Timber

private class OpenEmailAppAction(
    private val context: Context,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        try {
            context.startActivity(Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
                // Starting an activity from a non-Activity context needs NEW_TASK.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } catch (error: Throwable) {
            state.value = true
            Timber.e(error)
        }
    }
}
