/*
 * Returns the given full width as an Int, truncating decimals, e.g. 1080.7 gives 1080.
 */
package com.jalrovio.android.module.stream.ui.navigation

internal object EventsOverviewSlideInOffset : (Any?) -> Int {
    override fun invoke(fullWidth: Any?): Int = (fullWidth as Number).toInt()
}
