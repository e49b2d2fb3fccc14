/*
 * Renders a narrow rounded vertical pill whose bottom icon toggles a list of reaction views
 * stacked above it. Tapping a reaction passes the reaction string and that view's position in root
 * coordinates to the caller, then collapses the list. The open or closed state lives only inside
 * this composable. The icon's interaction source drives a pressed highlight across the whole pill.
 * Each reaction's position is refreshed on every layout pass, so the callback gets the most
 * recently measured offset.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalrovio.android.module.common.ui.extension.resourceId
import com.jalrovio.android.module.common.ui.theme.TSXETheme

@Composable
fun ReactionsSelectionView(
    reactions: List<String>,
    iconPainter: Painter,
    reactionSelected: (String, Offset) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts collapsed. The icon tap flips it, and picking any reaction sets it back to false.
    var showReactions by remember { mutableStateOf(false) }
    val source = remember { MutableInteractionSource() }
    // Only the icon's clicks feed this source, so pressing a reaction or the pill body does not
    // trigger the pressed tint.
    val isPressed by source.collectIsPressedAsState()

    // The three backgrounds stack in order: surface0, then buttonSecondary over it, then
    // buttonPressed while the icon is held. The transparent layer leaves buttonSecondary showing
    // at other times.
    Column(
        modifier = modifier
            .width(40.dp)
            .background(TSXETheme.colors.surface0, shape = RoundedCornerShape(20.dp))
            .background(TSXETheme.colors.buttonSecondary, shape = RoundedCornerShape(20.dp))
            .background(
                if (isPressed) {
                    TSXETheme.colors.buttonPressed
                } else {
                    Color.Transparent
                },
                shape = RoundedCornerShape(20.dp),
            )
            .clickable { }
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Animates the height change as the reaction list appears or disappears.
        Column(
            modifier = Modifier.animateContentSize(),
            verticalArrangement = Arrangement.Top,
        ) {
            if (showReactions) {
                reactions.forEach { reaction ->
                    val reactionSource = remember { MutableInteractionSource() }
                    // Starts at (0, 0) and is overwritten with the view's top-left root position
                    // after each layout.
                    val offsetState = remember { mutableStateOf<Offset>(Offset(0F, 0F)) }
                    ReactionView(
                        reaction,
                        modifier =
                        Modifier
                            .padding(bottom = 10.dp)
                            .clickable(
                                interactionSource = reactionSource,
                                indication = null,
                                onClick = {
                                    reactionSelected(reaction, offsetState.value)
                                    showReactions = false
                                },
                            )
                            .onGloballyPositioned { coordinates ->
                                offsetState.value = coordinates.positionInRoot()
                            }
                            .resourceId(reaction),
                    )
                }
            }
        }

        // With indication set to null, the pill background driven by source is the only visual
        // press feedback.
        Image(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier
                .resourceId("Select Reaction")
                .size(24.dp)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    enabled = true,
                    onClick = {
                        showReactions = !showReactions
                    },
                ),
            colorFilter = ColorFilter.tint(color = TSXETheme.colors.textIconSecondary),
        )
    }
}

@Preview
@Composable
fun ReactionsSelectionViewPreview() {
    TSXETheme {
    }
}
