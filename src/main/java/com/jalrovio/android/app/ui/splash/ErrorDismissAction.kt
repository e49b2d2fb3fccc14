/*
 * Returns a new no-argument lambda that just calls the given callback.
 */
package com.jalrovio.android.app.ui.splash

@Suppress("FunctionName")
public fun ErrorDismissAction(
    onDismiss: () -> Unit,
): () -> Unit = { onDismiss() }
