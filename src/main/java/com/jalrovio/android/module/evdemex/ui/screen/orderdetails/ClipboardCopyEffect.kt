package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.jalrovio.android.module.common.SNACKBAR_DISMISSAL_DELAY
import kotlinx.coroutines.delay

/**
 * Effect that copies the given text to the clipboard while the copied state is set,
 * then clears that state after a short delay
 */
internal suspend fun clipboardCopyEffect(
    clipboardManager: ClipboardManager,
    referralCode: String,
    copiedState: MutableState<Boolean>
) {
    // Does nothing while copied is false. If the coroutine is cancelled during the delay, copied
    // stays true.
    if (copiedState.value) {
        clipboardManager.setText(AnnotatedString(referralCode))
        // Keeps the copied state set for 2700 ms before it resets.
        delay(SNACKBAR_DISMISSAL_DELAY)
        copiedState.value = false
    }
}
