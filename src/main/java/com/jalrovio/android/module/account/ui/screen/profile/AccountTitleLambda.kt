/*
 * Supplies the profile title as a stored composable text showing the my-account string, colored
 * with the theme's primary text and icon color and marked "title".
 */
package com.jalrovio.android.module.account.ui.screen.profile

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

internal object AccountTitleLambda {
    /**
     * As a val in an object, this one lambda instance is reused wherever it is passed.
     */
    val instance: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.account_my_account_title),
            modifier = Modifier
                .resourceId("title"),
            color = TSXETheme.colors.textIconPrimary
        )
    }
}
