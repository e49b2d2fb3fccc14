/*
 * Shows a progress dialog for an export that the user cannot close, reading the progress from the
 * image editor's ProgressState each time it is invoked as a composable.
 */
package com.jalrovio.android.module.evdemex.ui.screen.imgly

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.evdemex.R
import com.jalrovio.android.module.evdemex.ui.screen.checkout.ProgressDialog
import ly.img.android.pesdk.backend.model.state.ProgressState

internal class ProgressDialogContent(val progressState: ProgressState) {
    @Composable
    operator fun invoke() {
        ProgressDialog(
            title = stringResource(R.string.evdemex_imgly_conversion_progress_dialog_title),
            description = stringResource(R.string.evdemex_imgly_conversion_progress_dialog_message),
            progress = (progressState.exportProgress * 100).toInt() / 100f,
            complete = false,
            closable = false,
            close = {},
        )
    }
}
