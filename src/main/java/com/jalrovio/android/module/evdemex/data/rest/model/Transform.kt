/*
 * Holds a rectangle's size and x, y position; crop defaults to "crop".
 */
package com.jalrovio.android.module.evdemex.data.rest.model

data class Transform(
    val height: Int,
    val width: Int,
    val x: Int,
    val y: Int,
    val crop: String = "crop"
)
