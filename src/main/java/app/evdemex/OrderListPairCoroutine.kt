/*
 * Pairs an order list with one order, both unchanged; nothing in it suspends.
 */
package app.evdemex

import com.jalrovio.android.module.evdemex.data.Order

suspend fun orderListPair(orders: List<Order>, order: Order): Pair<List<Order>, Order> = Pair(orders, order)
