/*
 * Draws a row of equal-width tab labels over a sliding selection indicator, which is either a
 * rounded pill on a rounded track or an underline. The selection is held internally and seeded
 * from selectedIndex. A click or a new selectedIndex moves it, and the click also reports the
 * chosen tab through onTabSelected. The measured container width in pixels and the selection feed
 * an effect that computes the indicator's width and x offset in dp. The indicator snaps to its
 * first position and animates on every later selection change.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.R
import com.jalrovio.android.module.common.ui.theme.TSXETheme
import timber.log.Timber

@Composable
fun Tabs(
    tabTitles: List<String>,
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    style: TabsStyle = TabsStyle.FULL,
    onTabSelected: (index: Int, tabText: String) -> Unit,
    testTags: List<String>? = null
) {
    // Stays false until the selection first changes, so the indicator is placed without a slide on
    // first composition and starts animating from then on.
    val animateIndicator = remember { mutableStateOf(false) }
    // Local copy of the selection, so a click can move the indicator even before the caller passes
    // back a new selectedIndex.
    val selectedTab = remember { mutableStateOf(selectedIndex) }
    // Width of the outer Box in pixels, zero until the first layout pass reports it.
    val containerWidth = remember { mutableStateOf(0) }
    val indicatorOffset = remember { mutableStateOf(0) }
    val indicatorWidth = remember { mutableStateOf(0) }
    // Pixels per dp, used to turn the measured pixel width into dp values for the indicator.
    val density = LocalDensity.current.density

    // Follows indicatorOffset in whole dp and is only read once animateIndicator is true.
    val animatedIndicatorOffset by animateIntAsState(targetValue = indicatorOffset.value)
    // One interaction source shared by every tab, used with no indication, so clicks show no
    // ripple.
    val source = remember { MutableInteractionSource() }

    LaunchedEffect(selectedIndex) {
        // The flag is set before the range check, so even a rejected index switches later moves to
        // animated mode.
        if (selectedIndex != selectedTab.value) {
            animateIndicator.value = true
        }
        // An out-of-range index is logged and otherwise ignored, so the previous selection stays
        // shown.
        if (selectedIndex >= tabTitles.size) {
            Timber.e(
                IndexOutOfBoundsException(
                    "Tab $selectedIndex selected but only ${tabTitles.size} tabs."
                )
            )
        } else {
            selectedTab.value = selectedIndex
        }
    }

    // Runs again when the selection, the measured width or the tab count changes, so the indicator
    // follows a layout resize as well as a new selection.
    LaunchedEffect(
        key1 = selectedTab.value,
        key2 = containerWidth.value,
        key3 = tabTitles.size
    ) {
        // Pixel width of one tab after taking 2dp worth of pixels off the container. For example,
        // 1080px at density 3 with 3 tabs gives (1080 - 6) / 3 = 358px.
        val tabWidth = (containerWidth.value - density * 2) / tabTitles.size
        // Converting 358px at density 3 gives 119.33, which is cut down to 119dp.
        indicatorWidth.value = tabWidth.div(density).toInt()
        // The offset is the tab width times the selected index, in dp. For index 2 that is 716px /
        // 3 = 238.67, which is cut down to 238dp.
        indicatorOffset.value = tabWidth
            .times(
                selectedTab.value
            )
            .div(
                density
            ).toInt()
    }
    // Only the FULL style paints the rounded track behind the tabs.
    val mod = if (style == TabsStyle.FULL)
        modifier.fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(
                TSXETheme.colors.buttonPressed,
                RoundedCornerShape(100)
            )
    else modifier.fillMaxWidth()
            .height(IntrinsicSize.Max)

    Box(
        modifier = mod
            .onGloballyPositioned {
                // A zero width is not stored, so the last real measurement survives a pass that
                // reports no size.
                if (it.size.width > 0) {
                    containerWidth.value = it.size.width
                }
            }
    ) {

        if (style == TabsStyle.FULL) {
            // The pill is centered vertically, inset by 2dp, and 28dp tall to match the FULL label
            // boxes.
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .align(Alignment.CenterStart)
                    .offset(
                        x = if (animateIndicator.value) {
                            animatedIndicatorOffset.dp
                        } else {
                            indicatorOffset.value.dp
                        }
                    )
                    .height(28.dp)
                    .width(indicatorWidth.value.dp)
                    .background(
                        TSXETheme.colors.textIconDisabled,
                        RoundedCornerShape(100.dp)
                    )
            )
        } else if (style == TabsStyle.LINE) {
            // The underline is 3dp tall at the bottom, which matches the 3dp bottom padding of the
            // LINE label boxes.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .offset(
                        x = if (animateIndicator.value) {
                            animatedIndicatorOffset.dp
                        } else {
                            indicatorOffset.value.dp
                        }
                    )
                    .height(3.dp)
                    .width(indicatorWidth.value.dp)
                    .background(
                        TSXETheme.colors.textIconPrimary
                    )
                    .alpha(0.87f)
            )
        }

        // The Row comes after the indicator inside the Box, so the labels draw on top of it.
        Row(
            Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Only the selected tab gets the selected description, and it is appended to that
            // tab's test tag.
            tabTitles.forEachIndexed { index, text ->
                val selectedContentDesc =
                    if (index == selectedTab.value) stringResource(R.string.selected_content_desc) else ""

                // Each label box has weight 1f, so the tabs split the row evenly in the same way
                // the indicator width is computed.
                Box(
                    modifier = if (style == TabsStyle.FULL)
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .height(28.dp)
                            .align(Alignment.Top)
                            .clickable(
                                interactionSource = source,
                                indication = null
                            ) {
                                // The internal selection is set before the callback runs, so the
                                // indicator moves whether or not the caller updates selectedIndex.
                                animateIndicator.value = true
                                selectedTab.value = index
                                onTabSelected(index, text)
                            }
                            .semantics {
                                // Exposes the title as semantic text for accessibility services
                                // and tests.
                                this.text = AnnotatedString(text)
                            }.testTag(if (testTags?.get(index) != null) testTags[index] + selectedContentDesc else text + selectedContentDesc)
                    else Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(31.dp)
                        .padding(bottom = 3.dp)
                        .align(Alignment.Top)
                        .clickable(
                            interactionSource = source,
                            indication = null
                        ) {
                            // Same click handling as the FULL branch: animate, select locally,
                            // then notify.
                            animateIndicator.value = true
                            selectedTab.value = index
                            onTabSelected(index, text)
                        }
                        .semantics {
                            // The test tag is the testTags entry when it is non-null, otherwise
                            // the title, followed by the selected suffix.
                            this.text = AnnotatedString(text)
                        }.testTag(if (testTags?.get(index) != null) testTags[index] + selectedContentDesc else text + selectedContentDesc)
                ) {
                    // The label is centered in its box, so it sits over the middle of the
                    // indicator below it.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = text,
                        style = TSXETheme.typography.captionSemiBold.copy(
                            color = TSXETheme.colors.textIconPrimary
                        )
                    )
                }
            }
        }
    }
}
