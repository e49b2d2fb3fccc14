/*
 * Waits three seconds, then removes the clicked mark stored under index.
 */
package app.evdemex.gallery

import kotlinx.coroutines.delay

suspend fun ClearClickedVideoAfterDelay(map: MutableMap<Int?, Boolean?>, index: Int) {
    delay(3000L)
    map.remove(index)
}
