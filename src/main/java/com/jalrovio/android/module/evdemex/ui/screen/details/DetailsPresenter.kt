/*
 * Drives an order details screen that shows sign-in status, the current product, an active order,
 * order history and in-progress orders. source turns seven account and repository streams into
 * actions. reduce folds each action into a new DetailsState copy. process performs navigation for
 * sign-in. History and processing orders arrive separately, so each of their reducer branches
 * rebuilds inProgressOrders from its new list plus the other list kept in state, adding cancelled
 * orders from the last 24 hours.
 */
package com.jalrovio.android.module.evdemex.ui.screen.details

import com.jalrovio.android.module.common.data.Clock
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.common.ui.navigation.Navigator
import com.jalrovio.android.module.evdemex.EvdeMexModule
import com.jalrovio.android.module.evdemex.data.OrderDetails
import com.jalrovio.android.module.evdemex.data.EvdeMexRepository
import com.jalrovio.android.module.evdemex.ui.navigation.EvdeMexRoute
import com.jalrovio.android.module.evdemex.ui.utils.isBundleOrder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

class DetailsPresenter constructor( private val evdeMexModule: EvdeMexModule,
                                    private val repository: EvdeMexRepository,
                                    private val clock: Clock,
                                    private val navigator: Navigator) : Presenter<DetailsState, DetailsAction>() {

    override fun source(): Flow<DetailsAction> {
        // merge collects all streams concurrently, so actions from different streams can arrive in
        // any order.
        return merge(flow {
            evdeMexModule.account().collect {
                emit(DetailsAction.AccountUpdated(it))
            }
        },
            flow {
                repository.orderHistory().collect {
                    // Sorting here uses the raw nullable estimatedAirTime, so orders without one
                    // sort last. The reducer later re-sorts by orderTime.
                    val orderHistory = it.sortedByDescending { it.estimatedAirTime }

                    emit(DetailsAction.OrderHistoryLoaded(orderHistory))
                }
            },
            flow {
                repository.activeOrder().collect {
                    emit(DetailsAction.ActiveOrderUpdated(it))
                }
            },
            flow {
                repository.processingOrderDetails().collect {
                    emit(DetailsAction.ProcessingOrdersUpdated(it.sortedByDescending { orderTime(it) }))
                }
            },
            flow {
                repository.currentProduct().collect {
                    emit(DetailsAction.ProductUpdated(it))
                }
            },
            flow {
                repository.products().collect {
                    emit(DetailsAction.ProductListUpdated(it))
                }
            },
            flow {
                repository.availableTimeSlotsForCurrentProduct().collect {
                    emit(DetailsAction.AvailableTimeSlotsLoaded(it))
                }
            })
    }

    override fun reduce(lastState: DetailsState, action: DetailsAction): DetailsState {
        return when (action) {
            is DetailsAction.AvailableTimeSlotsLoaded -> {
                // True when any slot in any group is available. An empty group list gives false.
                val availableTimeSlots: Boolean =
                    action.timeSlotGroups.flatMap { it.timeSlots }.any { it.available }

                lastState.copy(timeSlotsAvailable = availableTimeSlots)
            }

            is DetailsAction.ProductUpdated -> {
                lastState.copy(
                    product = action.product
                )
            }
            is DetailsAction.AccountUpdated -> {
                // Any account emission, including a null account, clears a pending sign-in prompt.
                lastState.copy(
                    shouldPromtToSignIn = false,
                    signedIn = action.account != null
                )
            }
            is DetailsAction.OrderHistoryLoaded -> {
                // Processing orders saved earlier, plus this history's cancelled orders from the
                // last 24 hours, sorted oldest first by orderTime.
                val combinedProcessingOrders =
                    lastState.processingOrders
                        .plus(recentCancelledOrders(action.orderHistory))
                        .sortedBy { orderTime(it) }

                lastState.copy(
                    completeOrderHistory = action.orderHistory,
                    displayedOrderHistory = action.orderHistory
                        .filterNot {
                            // Cancelled orders timed at or after the 24-hour cutoff are hidden
                            // from displayed history. recentCancelledOrders puts them in
                            // inProgressOrders instead. The clock is read once per element.
                            it.status == OrderDetails.Status.CANCELLED && !orderTime(it).isBefore(clock.systemOffsetDateTime.minusHours(24))
                        }
                        .sortedByDescending { orderTime(it) },
                    inProgressOrders = combinedProcessingOrders
                )
            }
            is DetailsAction.ActiveOrderUpdated -> {
                lastState.copy(
                    activeOrder = action.order
                )
            }
            is DetailsAction.ProcessingOrdersUpdated -> {
                val combinedProcessingOrders =
                    action.processingOrderDetails
                        .plus(recentCancelledOrders(lastState.completeOrderHistory))
                        .sortedBy { orderTime(it) }

                lastState.copy(
                    processingOrders = action.processingOrderDetails,
                    inProgressOrders = combinedProcessingOrders,
                    selectedTabIndex = if (action.processingOrderDetails.isNotEmpty()) {
                        1
                    } else {
                        lastState.selectedTabIndex
                    }
                )
            }
            is DetailsAction.ProductListUpdated -> {
                // If two products share an id, the later one in the list wins.
                val productMap = action.products.associateBy { it.id }
                lastState.copy(
                    products = productMap
                )
            }
            is DetailsAction.SelectTab -> {
                // reduce itself fires this analytics call, so it runs on every SignIn-free tab
                // switch to index 1, including repeats.
                if (action.tabIndex == 1) {
                    evdeMexModule.moduleDelegate.trackCta(EvdeMexModule.Delegate.AnalyticsTrackEventType.TRACK_ORDER_HISTORY)
                }

                lastState.copy(
                    selectedTabIndex = action.tabIndex
                )
            }
            is DetailsAction.SignIn -> lastState.copy(
                shouldPromtToSignIn = true
            )
        }
    }

    /**
     * Runs alongside reduce. Only SignIn has an effect: it opens the signed-in details route aimed
     * at order history, while reduce sets shouldPromtToSignIn.
     */
    override fun process(action: DetailsAction) {
        when (action) {
            is DetailsAction.SignIn -> {
                navigator.navigate(EvdeMexRoute.SignedInDetails(DetailsScreenView.NavigationTarget.ORDER_HISTORY))
            }
            else -> Unit
        }
    }

    /**
     * The time used for sorting and the 24-hour window comes from estimatedAirTime. Missing that,
     * it uses the slot start, and then createdTimestamp. For bundle orders a non-null
     * submittedTimestamp overrides all of these. For example, a bundle with estimatedAirTime 10:00
     * and submittedTimestamp 08:00 yields 08:00.
     */
    private fun orderTime(orderDetails: OrderDetails): OffsetDateTime {
        // The slot start takes New York's offset as of the slot's own date and time.
        var estimatedAirTime = orderDetails.estimatedAirTime
            ?: orderDetails.timeSlot?.startTime?.atZone(
                ZoneId.of("America/New_York")
            )?.toOffsetDateTime()
            ?: orderDetails.createdTimestamp

        if (orderDetails.isBundleOrder) {
            orderDetails.submittedTimestamp?.let {
                estimatedAirTime = it
            }
        }

        return estimatedAirTime
    }

    /**
     * Keeps cancelled orders timed strictly after now minus 24 hours. With the clock at 12:00, an
     * order at 12:30 the previous day is kept and one at 11:59 is not.
     */
    private fun recentCancelledOrders(orders: List<OrderDetails>): List<OrderDetails> {
        return orders.filter { orderDetails ->
            orderDetails.status == OrderDetails.Status.CANCELLED && orderTime(orderDetails)
                .isAfter(clock.systemOffsetDateTime.minusHours(24))
        }
    }

    /**
     * Every field starts from DetailsState's own defaults until the streams emit.
     */
    override fun startingState(): DetailsState {
        return DetailsState()
    }
}
