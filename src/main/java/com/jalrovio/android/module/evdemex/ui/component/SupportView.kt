/*
 * Shows a support row with a caption label on the left and a small secondary button on the right.
 * The button passes the support URL from string resources to openChromeTab. A divider sits under
 * the row.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.component.ButtonSize
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.component.SecondaryButton
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.util.openChromeTab
import com.jalrovio.android.module.evdemex.R

@Composable
public fun SupportView(modifier: Modifier = Modifier) {
  Column(
    modifier = modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
  ) {
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      // The context and URL are read during composition because the onClick lambda is not
      // composable and cannot read LocalContext or call stringResource itself.
      val context = LocalContext.current
      val url = stringResource(R.string.evdemex_support_url)
      val supportText = stringResource(R.string.evdemex_support_label)
      Text(
        text = supportText,
        modifier = Modifier
          .align(Alignment.CenterVertically)
          .resourceId("Get Support Label"),
        style = TSXETheme.typography.captionSemiBold.copy(
          color = TSXETheme.colors.textIconSecondary,
        ),
      )
      // The weighted spacer takes all the leftover width, so the button sits at the row's end
      // whatever the label length.
      Spacer(modifier = Modifier.weight(1f))
      SecondaryButton(
        onClick = { openChromeTab(context, url) },
        text = stringResource(R.string.evdemex_support_cta),
        size = ButtonSize.SMALL,
        modifier = Modifier
          .padding(vertical = 6.dp),
      )
    }
    // The divider is a sibling of the row in the Column, so it spans the full width below both the
    // label and the button.
    Divider()
  }
}
