/*
 * Describes one reaction travelling from start to end, bundling the mutable endpoints with the
 * offset and scale animatables that drive it, each held in Compose state.
 */
package com.jalrovio.android.module.stream.ui.screen.mediaplayer.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset

data class PathAnimation(
    var reaction: String,
    var start: Offset,
    var end: Offset,
    val offsetAnimation: MutableState<Animatable<Offset, AnimationVector2D>> = mutableStateOf(
        Animatable(
            initialValue = Offset.Zero,
            typeConverter = Offset.VectorConverter
        )
    ),
    val scaleAnimation: MutableState<Animatable<Float, AnimationVector1D>> = mutableStateOf(
        Animatable(
            initialValue = 1f
        )
    )
)
