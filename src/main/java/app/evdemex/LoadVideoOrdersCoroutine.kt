/*
 * Runs allOrders(null) into VideoOrdersCollector, which clears cached video details of each order
 * that has a remote video.
 */
package app.evdemex

import com.jalrovio.android.module.evdemex.data.EvdeMexRepository

suspend fun EvdeMexRepository.loadVideoOrders() {
    allOrders(null).collect(VideoOrdersCollector(this))
}
