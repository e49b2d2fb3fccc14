/*
 * Draws the email icon for the confirmation screen, 48dp wide with 24dp above and 16dp below,
 * tinted with the theme's secondary text and icon color.
 */
package com.jalrovio.android.module.account.ui.screen.emailconfirmation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.account.R
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

internal object EmailIconLambda {
	@Composable
	operator fun ColumnScope.invoke() {
		Image(
			painter = painterResource(R.drawable.ic_email),
			contentDescription = stringResource(R.string.account_email),
			modifier = Modifier
				.padding(top = 24.dp, bottom = 16.dp)
				.width(48.dp)
				.resourceId("Email"),
			contentScale = ContentScale.FillWidth,
			colorFilter = ColorFilter.tint(
				color = TSXETheme.colors.textIconSecondary
			)
		)
	}
}
