/*
 * Exit transition factory that ignores its scope and never animates outgoing content.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExitTransition

private val NoExitTransition =
    { _: AnimatedContentScope ->
        ExitTransition.None
    }
