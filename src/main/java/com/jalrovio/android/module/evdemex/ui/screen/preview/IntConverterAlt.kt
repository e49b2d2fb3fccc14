/*
 * Same Number-to-Int conversion; null or non-Number input throws a cast exception.
 */
package com.jalrovio.android.module.evdemex.ui.screen.preview

val IntConverterAlt: (Any?) -> Int = { (it as Number).toInt() }
