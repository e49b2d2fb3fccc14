/*
 * Exception type that wraps the cause of an order update failure.
 */
package com.jalrovio.android.module.evdemex.ui.screen.checkout

internal class UpdateOrderException(cause: Throwable) : Exception(cause)
