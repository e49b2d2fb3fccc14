/*
 * Renders a vertical list of consecutive dates starting at startDate, one clickable centered row
 * per date, and reports a tap as that date's zero-based offset from startDate. The row equal to
 * selectedDate gets a tinted rounded background and a selected marker in its resource id, and the
 * row equal to currentDate shows a today label. The caller holds the selection and maps the
 * reported index back to a date; this view keeps no state of its own.
 */
package com.jalrovio.android.module.evdemex.ui.screen.timeslotselection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import com.jalrovio.android.module.evdemex.R

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

@Composable
fun SimpleAirTimeDateSelectionView(
    startDate: LocalDate,
    selectedDate: LocalDate,
    currentDate: LocalDate,
    modifier: Modifier = Modifier,
    dayCount: Int = 6,
    onDaySelected: (Int) -> Unit
) {
    // The range is inclusive, so dayCount + 1 dates are listed: with the default 6, days run from
    // startDate through startDate + 6, and a tap on index 3 means startDate + 3 days.
    val days = (0..dayCount).map { startDate.plusDays(it.toLong()) }

    val backgroundShape = RoundedCornerShape(8.dp)
    val selectionBackgroundShape = RoundedCornerShape(6.dp)

    Box(modifier = Modifier) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .align(alignment = Alignment.TopCenter)
        ) {
            LazyColumn(
                modifier = modifier
                    .fillMaxWidth()
                    .background(TSXETheme.colors.surface2, backgroundShape)
                    .resourceId("Select Day List"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each item's index equals its day offset from startDate, which is the value
                // onDaySelected receives.
                itemsIndexed(
                    items = days
                ) { index, item ->

                    Row(
                        modifier = Modifier
                            .padding(2.dp)
                            .fillParentMaxWidth()
                            .let { modifier ->
                                if (item == selectedDate)
                                    // Selection is matched by LocalDate equality, so a
                                    // selectedDate outside the listed range highlights no row.
                                    modifier.background(TSXETheme.colors.buttonFocused.copy(alpha = 0.1f), selectionBackgroundShape)
                                else
                                    modifier
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The today label is appended directly after the formatted date, e.g.
                        // "Mon, Jan 05" in an English locale followed by the label text, so any
                        // separating space has to come from the string resource.
                        val text = item.format(DateTimeFormatter.ofPattern("EEE, MMM dd")) +
                                if (item == currentDate) stringResource(id = R.string.evdemex_checkout_time_slot_today) else ""
                        // Unlike the visible text, this string also carries the selected marker,
                        // and it becomes the row's resource id below.
                        val contentDescription = text +
                                if (item == selectedDate) stringResource(id = R.string.evdemex_content_description_selected) else ""

                        val textAttributedString = AnnotatedString(text)
                        // The click lambda is remembered per callback and index, so recomposition
                        // reuses the same instance until either of them changes.
                        ClickableText(
                            text = textAttributedString,
                            modifier = Modifier
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp)
                                .resourceId(contentDescription)
                                .fillParentMaxWidth(),
                            style = TSXETheme.typography.subtitleRegular.copy(color = TSXETheme.colors.textIconPrimary.copy(alpha = 0.87f), textAlign = TextAlign.Center),
                            // The clicked text offset is ignored; the whole row selects its day
                            onClick = remember(onDaySelected, index) {
                                { _: Int -> onDaySelected(index) }
                            }
                        )
                    }
                }
            }
        }
    }
}
