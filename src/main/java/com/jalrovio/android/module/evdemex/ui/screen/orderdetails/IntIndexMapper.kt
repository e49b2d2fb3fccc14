/*
 * A lambda that returns the given index unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

internal val IntIndexMapper = { index: Int -> index }
