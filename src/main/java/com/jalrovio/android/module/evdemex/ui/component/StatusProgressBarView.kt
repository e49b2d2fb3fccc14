/*
 * Draws a horizontal segmented progress bar for a StatusBarProgress value, with one equal-width
 * segment per entry in steps. The status is mapped to a progress index, and every segment at or
 * before that index is filled. A rejected, cancelled or reverted status turns the filled segments
 * the error color.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.extensions.StatusBarProgress

@Composable
public fun StatusProgressBarView(
  status: StatusBarProgress?,
  modifier: Modifier = Modifier,
  steps: List<StatusBarProgress> = listOf(
    StatusBarProgress.SUBMITTED,
    StatusBarProgress.APPROVED,
    StatusBarProgress.AIRING_SOON,
    StatusBarProgress.LIVE,
  ),
) {
  // Failed states change only the fill color; how many segments fill comes from progressIndex.
  val isFailed = status is StatusBarProgress.REJECTED ||
    status is StatusBarProgress.CANCELLED ||
    status is StatusBarProgress.REVERTED
  val isRejectedState = status is StatusBarProgress.REJECTED
  // REJECTED or REVERTED fills two segments and CANCELLED fills three. A null status matches no
  // step, so indexOfFirst gives -1 and the fallback fills two.
  val progressIndex = when {
    isRejectedState || status is StatusBarProgress.REVERTED -> 1
    status is StatusBarProgress.CANCELLED -> 2
    else -> steps.indexOfFirst { it == status }
      // A status that is not in the steps falls back to the second step.
      .takeIf { it >= 0 } ?: 1
  }
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(3.dp),
    verticalAlignment = Alignment.Top,
  ) {
    steps.forEachIndexed { index, step ->
      val isCompleted = index <= progressIndex
      // Filled segments are tagged with the step's class name plus "-selected", and unfilled ones
      // with the bare name.
      Box(
        modifier = Modifier
          .weight(1f)
          .height(6.dp)
          .background(
            if (isCompleted) {
              if (isFailed) TSXETheme.colors.persistentError else TSXETheme.colors.textIconPrimary
            } else {
              TSXETheme.colors.textIconDisabled
            },
          )
          .resourceId(if (isCompleted) step::class.simpleName + "-selected" else step::class.simpleName.orEmpty()),
      )
    }
  }
}
