/*
 * Enter transition factory that ignores its scope and always plays no animation.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition

private val NoEnterTransition =
    { _: AnimatedContentScope ->
        EnterTransition.None
    }
