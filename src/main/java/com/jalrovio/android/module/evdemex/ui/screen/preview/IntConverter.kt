/*
 * Converts a value to Int; throws unless it is a non-null Number.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

val IntConverter: (Any?) -> Int = { (it as Number).toInt() }
