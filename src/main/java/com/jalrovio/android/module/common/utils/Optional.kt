/*
 * Wraps a possibly null value in a non-null data class instance.
 */
package com.jalrovio.android.module.common.utils

data class Optional<T>(
    val data: T?
)
