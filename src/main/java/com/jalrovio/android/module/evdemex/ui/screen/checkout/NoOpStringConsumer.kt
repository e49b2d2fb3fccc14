/*
 * Shared callback that accepts a String and discards it without any effect.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

@Suppress("EmptyFunctionBlock")
val NoOpStringConsumer: (String) -> Unit = { /* No-Op */ }
