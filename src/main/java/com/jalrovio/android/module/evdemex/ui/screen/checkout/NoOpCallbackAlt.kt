/*
 * Shared empty callback for places that need a () -> Unit that does nothing.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

@Suppress("EmptyFunctionBlock")
val NoOpCallbackAlt: () -> Unit = { /* No-Op */ }
