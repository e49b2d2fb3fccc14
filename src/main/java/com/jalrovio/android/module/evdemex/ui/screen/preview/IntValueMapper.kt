/*
 * Identity function on Int, returning each value unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

internal val IntValueMapper = { it: Int ->
    it
}
