/*
 * Pairs a reaction string with its count, which defaults to zero.
 */
package com.jalrovio.android.module.stream.data

data class StreamMediaContentReaction(
    val reaction: String,
    val count: Int = 0
)
