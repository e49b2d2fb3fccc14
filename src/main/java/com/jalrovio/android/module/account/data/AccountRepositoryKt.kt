/*
 * Account data-layer string constants, reachable from Java through AccountRepositoryKt getters.
 */
@file:JvmName("AccountRepositoryKt")

package com.jalrovio.android.module.account.data

val AUTH_PERMISSIONS_ERROR: String = "Permissions error"

val MISSING_PERMISSION_CODE: String = "access_denied"

val MISSING_PERMISSION_DESC: String = "Email is required for login"
