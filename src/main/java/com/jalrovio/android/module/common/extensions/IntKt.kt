/*
 * Adds nullable Ints, and the sum is null whenever either operand is null.
 */
package com.jalrovio.android.module.common.extensions

operator fun Int?.plus(other: Int?): Int? {
    return if (this == null || other == null) null else this + other
}
