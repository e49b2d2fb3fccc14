/*
 * Exception type that wraps a required cause and adds no fields of its own.
 */
package com.jalrovio.android.module.common.exception

class RealmResetException(cause: Throwable) : Exception(cause)
