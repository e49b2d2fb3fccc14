/*
 * Shows an error-styled toast by handing ToastView the error-circle icon tinted persistentError.
 * The text defaults to the generic retry message.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun ErrorToastView(
    visible: Boolean,
    modifier: Modifier = Modifier,
    text: String? = stringResource(id = R.string.generic_error_with_retry),
    onClick: (() -> Unit)? = null
) {
    // An explicit null text becomes an empty string here, not the default message.
    ToastView(visible, R.drawable.ic_error_circle, text.orEmpty(), modifier, onClick, iconFilter = ColorFilter.tint(TSXETheme.colors.persistentError))
}
