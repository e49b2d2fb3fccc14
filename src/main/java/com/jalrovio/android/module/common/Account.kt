/*
 * Describes a user account: required id, optional name and email.
 */
package com.jalrovio.android.module.common

interface Account {
    val id: String
    val firstName: String?
    val lastName: String?
    val emailAddress: String?
}
