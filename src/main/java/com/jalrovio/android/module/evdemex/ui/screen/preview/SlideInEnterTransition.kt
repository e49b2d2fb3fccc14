/*
 * Slides content in from the right, starting one full width away because the offset mapper returns
 * that width unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally

private val SlideInEnterTransition =
    { _: AnimatedContentScope ->
        slideInHorizontally(initialOffsetX = IntValueMapper)
    }
