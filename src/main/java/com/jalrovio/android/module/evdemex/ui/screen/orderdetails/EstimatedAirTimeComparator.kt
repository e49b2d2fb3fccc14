/*
 * Orders BundleAirTime values by estimatedAirTime using compareValues, so sorting with this
 * comparator puts the earliest air time first.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails

import com.jalrovio.android.module.evdemex.data.BundleAirTime
import java.util.Comparator

class EstimatedAirTimeComparator : Comparator<BundleAirTime> {
    override fun compare(a: BundleAirTime, b: BundleAirTime): Int {
        return compareValues(a.estimatedAirTime, b.estimatedAirTime)
    }
}
