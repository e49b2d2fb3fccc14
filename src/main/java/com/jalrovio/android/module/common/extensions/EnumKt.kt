/*
 * Looks up an enum constant by exact name and returns null instead of throwing on unknown names.
 */
package com.jalrovio.android.module.common.extensions

inline fun <reified T : Enum<T>> enumValueOfOrNull(name: String): T? {
    return try {
        enumValueOf<T>(name)
    } catch (exc: IllegalArgumentException) {
        null
    }
}
