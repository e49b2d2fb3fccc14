/*
 * Returns the Int form of a Number argument; any non-Number argument fails the cast.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

object IntPositionMapper : (Any?) -> Int {
    override fun invoke(value: Any?): Int = (value as Number).toInt()
}
