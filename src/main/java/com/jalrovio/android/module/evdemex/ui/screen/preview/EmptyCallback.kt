/*
 * Shared no-op callback for places that require a function argument.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

val EmptyCallback: () -> Unit = {}
