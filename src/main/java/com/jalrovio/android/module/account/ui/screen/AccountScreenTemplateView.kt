package com.jalrovio.android.module.account.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * The frame of the sign-in sheet's screens: title, subtitle, then the screen's content and an
 * optional footer. Title and subtitle may be plain or styled text.
 */
@Composable
fun AccountScreenTemplateView(
    title: CharSequence,
    subtitle: CharSequence,
    modifier: Modifier = Modifier,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(TSXETheme.colors.surface1)
            .padding(horizontal = 24.dp, vertical = 20.dp)
    ) {
        Text(
            text = title as? AnnotatedString ?: AnnotatedString(title.toString()),
            modifier = Modifier.padding(bottom = 8.dp).resourceId("title"),
            style = TSXETheme.typography.title3,
            color = TSXETheme.colors.textIconPrimary
        )
        Text(
            text = subtitle as? AnnotatedString ?: AnnotatedString(subtitle.toString()),
            modifier = Modifier.padding(bottom = 16.dp).resourceId("subtitle"),
            style = TSXETheme.typography.body,
            color = TSXETheme.colors.textIconSecondary
        )
        content()
        footer?.invoke(this)
    }
}
