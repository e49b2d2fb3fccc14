/*
 * Draws the package-schedule section of an order confirmation, framed by a divider above and
 * below. Inside a titled SectionView it shows the schedule text and the bundle description. It can
 * then add two banners, each controlled by its own flag: an error banner with a tappable link when
 * isDisabled is true, and an informational air-times note when showAirTimesMessage is true. When
 * both flags are set, both banners appear, with the error banner first.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.component.Divider
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.common.ui.utilities.annotatedStringResource
import com.jalrovio.android.module.evdemex.R

/**
 * The preview wraps nothing but the theme, so it renders an empty surface rather than this
 * component.
 */
@Preview
@Composable
fun Preview() = TSXETheme {
}

/**
 * onAirTimeClick is only reachable through the error banner, so it matters only when isDisabled is
 * true; if it is null, tapping the link does nothing.
 */
@Composable
fun PackageScheduleSectionComponent(
  isDisabled: Boolean = false,
  packageSchedule: String,
  bundleDescription: String,
  showAirTimesMessage: Boolean = false,
  onAirTimeClick: (() -> Unit)? = null,
) {
  Column(verticalArrangement = Arrangement.Top) {
    Divider()

    // The 20dp top padding leaves space between the opening divider and the section title.
    SectionView(
      title = stringResource(R.string.evdemex_order_confirmation_package_schedule_title),
      modifier = Modifier
        .resourceId("Schedule Header")
        .padding(top = 20.dp),
      content = {
        Column(
          verticalArrangement = Arrangement.Top
        ) {
          // When disabled, the schedule is greyed and struck through; otherwise it is
          // primary-coloured with no decoration.
          Text(
            text = packageSchedule,
            modifier = Modifier
              .align(Alignment.Start)
              .padding(top = 12.dp)
              .resourceId("Schedule Description"),
            style = TSXETheme.typography.captionSemiBold.copy(
              color = if (isDisabled) {
                TSXETheme.colors.textIconDisabled
              } else {
                TSXETheme.colors.textIconPrimary
              },
              textDecoration = if (isDisabled) {
                TextDecoration.LineThrough
              } else {
                null
              }
            )
          )

          // The bundle description keeps the secondary colour whatever isDisabled is, so only the
          // schedule line signals the disabled state.
          Text(
            text = bundleDescription,
            modifier = Modifier
              .align(Alignment.Start)
              .resourceId("Product Bundle Description"),
            style = TSXETheme.typography.captionRegular.copy(
              color = TSXETheme.colors.textIconSecondary
            )
          )

          if (isDisabled) {
            // Modifier order matters here: the first padding adds 12dp outside the tinted rounded
            // background, and the later 8dp padding insets the content inside it.
            Row(
              modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .background(TSXETheme.colors.persistentErrorDeem, shape = RoundedCornerShape(6.dp))
                .padding(8.dp),
              verticalAlignment = Alignment.CenterVertically
            ) {
              // The content description is null, so accessibility services treat the icon as
              // decorative and read only the text next to it.
              Image(
                painter = painterResource(id = com.jalrovio.android.module.common.R.drawable.ic_error_circle),
                contentDescription = null,
                modifier = Modifier
                  .padding(end = 4.dp)
                  .size(16.dp),
                colorFilter = ColorFilter.tint(TSXETheme.colors.persistentError)
              )
              // The click handler ignores the character offset it receives, so a tap anywhere on
              // the text triggers onAirTimeClick, not just a tap on an annotated span.
              ClickableText(
                text = annotatedStringResource(R.string.evdemex_checkout_select_other_time),
                style = TSXETheme.typography.captionRegular,
                modifier = Modifier.resourceId("Air Time Warning"),
                onClick = { onAirTimeClick?.invoke() }
              )
            }
          }

          // This note does not depend on isDisabled; it uses 10dp inner padding and an 8dp corner
          // radius, unlike the error banner's 8dp and 6dp.
          if (showAirTimesMessage) {
            Row(
              modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .background(
                  TSXETheme.colors.surface2,
                  shape = RoundedCornerShape(8.dp)
                )
                .padding(10.dp),
              verticalAlignment = Alignment.CenterVertically
            ) {
              Text(
                text = stringResource(R.string.evdemex_order_confirmation_packages_air_times_msg),
                modifier = Modifier.resourceId("Air Times Message"),
                style = TSXETheme.typography.captionItalic.copy(
                  color = TSXETheme.colors.textIconSecondary
                )
              )
            }
          }
        }
      }
    )

    // The closing divider gets 20dp of top padding, matching the spacing above the title.
    Divider(
      modifier = Modifier.padding(top = 20.dp)
    )
  }
}
