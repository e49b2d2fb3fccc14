/*
 * User with an id and one of two kinds, ANONYMOUS or JWT_TOKEN.
 */
package com.jalrovio.android.module.common.data

data class User(
    val id: String,
    val type: Type
) {

    enum class Type {
        ANONYMOUS,
        JWT_TOKEN,
    }
}
