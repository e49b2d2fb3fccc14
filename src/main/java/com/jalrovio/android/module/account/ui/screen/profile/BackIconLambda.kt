/*
 * Supplies a back-arrow icon as a stored no-argument composable, tinted with the theme's primary
 * text and icon color and marked "back" through the resourceId extension.
 */
package com.jalrovio.android.module.account.ui.screen.profile

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

internal object BackIconLambda {
    val instance: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "back",
            modifier = Modifier
                .resourceId("back"),
            tint = TSXETheme.colors.textIconPrimary
        )
    }
}
