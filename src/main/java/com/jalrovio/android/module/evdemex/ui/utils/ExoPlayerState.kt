/*
 * Enumerates states a player can be in; no transitions are enforced here.
 */
package com.jalrovio.android.module.evdemex.ui.utils

enum class ExoPlayerState {

    IDLE,
    INITIALIZING,
    ACTIVE,
    DISPOSING,
}
