/*
 * A lambda that returns its Int argument unchanged.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

internal val IntIdentityMapper = { i: Int -> i }
