/*
 * Holds qualifier name strings; FEEDBACK is its only entry.
 */
package com.jalrovio.android.module.stream

object StreamQualifiers {
    const val FEEDBACK = "feedback"
}
