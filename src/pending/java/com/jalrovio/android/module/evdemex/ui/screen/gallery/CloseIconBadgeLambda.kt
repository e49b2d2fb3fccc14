package com.jalrovio.android.module.evdemex.ui.screen.gallery

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Badge content showing a small black close icon.
@Suppress("ObjectPropertyName")
internal val `CloseIconBadgeLambda`: @Composable RowScope.() -> Unit = {

    Image(
        painterResource(com.jalrovio.android.module.common.R.drawable.ic_close_no_padding),
        contentDescription = "close icon",
        modifier = Modifier.size(8.dp),
        colorFilter = ColorFilter.tint(Color.Black)
    )
}
