/*
 * User name fields that a Route can list as required.
 */
package com.jalrovio.android.module.common.ui.navigation

enum class RequiredUserAttribute {
    FIRST_NAME,
    LAST_NAME,
}
