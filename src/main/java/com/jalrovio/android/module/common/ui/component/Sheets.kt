/*
 * Provides two Compose sheet containers: a full-screen sheet and a bottom sheet that slides in
 * over a dimmed scrim. Both draw the caller's content in a Column on the theme's surface1 color.
 * Both add a CloseButton at the top end and send system back presses to onClose. The half sheet
 * keeps a MutableTransitionState, so it stays composed while its exit slide runs after visible
 * turns false. Callers own visibility, since onClose only reports the request to close.
 */
package com.jalrovio.android.module.common.ui.component

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

/**
 * The caller's modifier goes to the inner Column, not the outer Box; resourceId is applied to the
 * outer Box.
 */
@Composable
fun FullSheet(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    resourceId: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // resourceId is applied only when non-null, otherwise the chain is left unchanged; the lambda
    // parameter named modifier shadows the function parameter.
    var finalModifier: Modifier = Modifier
        .fillMaxSize()
        .background(
            TSXETheme.colors.surface1
        )
        .let { modifier ->
            resourceId?.let { modifier.resourceId(it) } ?: modifier
        }

    Box(
        modifier = finalModifier
    ) {
        // Active while the sheet is composed, so a back press calls onClose instead of reaching
        // earlier handlers.
        BackHandler(onBack = onClose)

        // Drawn before the Column and CloseButton, so it sits beneath them in the Box's stacking
        // order.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = false, onClick = {})
        )

        Column(
            modifier = modifier
                .fillMaxSize()
        ) {
            content()
        }

        // Placed last so it draws above the content; the test tag lets UI tests locate it.
        CloseButton(
            onClose = onClose,
            modifier = Modifier
                .padding(17.dp)
                .align(Alignment.TopEnd)
                .testTag("Full Sheet Close Button")
        )
    }
}

@Composable
fun HalfSheet(
    visible: Boolean,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    resourceId: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The scrim fades between 0 and 0.4 alpha as visible flips, so on close it dims out while the
    // panel slides away.
    val alpha by animateFloatAsState(if (visible) 0.4f else 0f)
    val interactionSource = remember { MutableInteractionSource() }

    // Starts false so the first show slides in from off screen instead of appearing already open.
    val state = remember {
        MutableTransitionState<Boolean>(false)
    }
    // Copies each new visible value into the transition target; AnimatedVisibility then runs the
    // matching enter or exit slide.
    LaunchedEffect(visible) {
        state.targetState = visible
    }


    // Staying composed while currentState is still true lets the exit slide finish; testing only
    // visible would remove the sheet at once.
    if (visible || state.currentState) {
        // A tap on the scrim outside the panel calls onClose; indication null suppresses the
        // ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Color(red = 0f, green = 0f, blue = 0f, alpha = alpha),
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClose
                )
        ) {
            AnimatedVisibility(
                visibleState = state,
                enter = slideInVertically {
                    // The offset equals the panel's full height, so it enters and leaves just
                    // below the bottom edge.
                    it
                },
                exit = slideOutVertically{
                    it
                }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // Anchors the panel at the bottom center with only its top corners rounded.
                    var finalModifier: Modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(
                            TSXETheme.colors.surface1,
                            shape = RoundedCornerShape(
                                topStart = 18.dp,
                                topEnd = 18.dp
                            )
                        )
                        .let { modifier ->
                            resourceId?.let { modifier.resourceId(it) } ?: modifier
                        }

                    Box(
                        modifier = finalModifier
                    ) {
                        // Lives inside AnimatedVisibility, so it stays registered during the exit
                        // slide as well.
                        BackHandler(onBack = onClose)

                        // The caller's modifier lands here; verticalScroll lets content taller
                        // than the screen scroll inside the panel.
                        Column(
                            modifier = modifier
                                .fillMaxWidth()
                                .clickable(enabled = false, onClick = {})
                                .verticalScroll(rememberScrollState())
                        ) {
                            content()
                        }
                        CloseButton(
                            onClose = onClose,
                            modifier = Modifier
                                .padding(17.dp)
                                .align(Alignment.TopEnd)
                        )
                    }
                }
            }
        }
    }
}
