package com.jalrovio.android.module.stream.ui.navigation

/**
 * The content's full width is the starting horizontal offset, so the screen enters from the right.
 */
internal val SlideInHorizontalEnterLambda: (Int) -> Int = { fullWidth -> fullWidth }
