/*
 * Groups five required Auth0 settings as plain strings, none with a default.
 */
package com.jalrovio.android.module.account.data.model

data class Auth0Configuration(
    val clientId: String,
    val domain: String,
    val scheme: String,
    val audience: String,
    val scope: String,
)
