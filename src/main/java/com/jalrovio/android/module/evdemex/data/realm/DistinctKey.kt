/*
 * Maps each Order to its _id, keeping list order and duplicates.
 */
package com.jalrovio.android.module.evdemex.data.realm

object DistinctKey : (List<Order>) -> List<*> {
    override fun invoke(orders: List<Order>): List<*> = orders.map { it._id }
}
