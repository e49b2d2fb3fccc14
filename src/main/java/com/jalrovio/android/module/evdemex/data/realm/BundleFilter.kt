package com.jalrovio.android.module.evdemex.data.realm

import com.jalrovio.android.module.evdemex.data.ProductInventory
import io.realm.kotlin.types.RealmObject
import timber.log.Timber

/**
 * Class to convert a list of [RealmObject]s based on [isBundle] into a [ProductInventory] list
 */
class BundleFilter(private val isBundle: Boolean) {
    // by isBundle, if true cast to ScheduleInventoryBundle, else to ScheduleInventory, then convert
    suspend operator fun invoke(
        items: List<RealmObject>,
        details: List<ProductCatalog>
    ): List<ProductInventory> = try {
        // Every item must match isBundle. One item of the other type makes the cast throw.
        if (isBundle)
            (items.map { it as ScheduleInventoryBundle })
                .toBundleProductInventory(details)
        else
            (items.map { it as ScheduleInventory })
                .toProductInventory(details)
    } catch (e: Throwable) {
        Timber.e(e)
        emptyList()
    }
}
