/*
 * Three inventory states as a plain enum carrying no extra data.
 */
package com.jalrovio.android.module.evdemex.data.realm

enum class InventoryStates {
    AVAILABLE,
    CLOSED,
    EXPIRED
}
