/*
 * Generic extension that yields null when the predicate accepts the receiver, else the receiver.
 */
package com.jalrovio.android.module.evdemex.extensions

fun <T> T.nullIf(block: (T) -> Boolean): T? = when (block(this)) {
    true -> null
    false -> this
}
