/*
 * Drives the stream schedule screen: source merges repository schedule content and connection
 * status into actions, process runs side effects for location actions, and reduce folds each
 * action into a new immutable state copy. A CheckLocation action starts a flow that asks the
 * location manager whether the device is within a fixed radius, and that flow emits either
 * LocationCheckResult or LocationError. A positive result calls the module delegate to start
 * listening live. An error is answered by a delayed DismissLocationError, so the error only stays
 * in state for a short time.
 */
package com.jalrovio.android.module.stream.ui.component

import android.annotation.SuppressLint
import com.google.android.gms.location.LocationRequest
import com.jalrovio.android.module.common.SNACKBAR_DISMISSAL_DELAY
import com.jalrovio.android.module.common.location.GeoLocationManager
import com.jalrovio.android.module.common.mvi.Presenter
import com.jalrovio.android.module.stream.LOCATION_TIMES_SQUARE_LAT
import com.jalrovio.android.module.stream.LOCATION_TIMES_SQUARE_LONG
import com.jalrovio.android.module.stream.LOCATION_TIMES_SQUARE_RADIUS
import com.jalrovio.android.module.stream.StreamModule
import com.jalrovio.android.module.stream.data.StreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class StreamSchedulePresenter(
    val repository: StreamRepository,
    val locationManager: GeoLocationManager,
    val moduleDelegate: StreamModule.Delegate
) : Presenter<StreamScheduleState, StreamScheduleAction>() {

    /**
     * Lint's permission check is suppressed here, and process does not check the location
     * permission itself before calling isInLocation.
     */
    @SuppressLint("MissingPermission")
    override fun process(action: StreamScheduleAction) {
        when(action) {
            is StreamScheduleAction.CheckLocation -> {
                val checkLocationOperation = flow {
                    val result = locationManager.isInLocation(
                        LOCATION_TIMES_SQUARE_LAT,
                        LOCATION_TIMES_SQUARE_LONG,
                        LOCATION_TIMES_SQUARE_RADIUS,
                        LocationRequest.create()
                    )
                    emit(result)
                }.map<_, StreamScheduleAction> {
                    StreamScheduleAction.LocationCheckResult(it)
                }.catch { err ->
                    emit(StreamScheduleAction.LocationError(err))
                }
                collect(checkLocationOperation)
            }
            is StreamScheduleAction.LocationCheckResult -> {
                // A false result needs no side effect here; reduce shows the out-of-range dialog
                // for it instead.
                if(action.inLocation) {
                    moduleDelegate.listenLive()
                }
            }
            is StreamScheduleAction.LocationError -> {
                // The error stays in state until this DismissLocationError clears it, and flowOn
                // runs the delay on the Main dispatcher.
                collect(
                    flow {
                        // Provide feedback to user, then dismiss error
                        delay(SNACKBAR_DISMISSAL_DELAY)
                        emit(StreamScheduleAction.DismissLocationError)
                    }.flowOn(Dispatchers.Main)
                )
            }
            else -> {
            }
        }
    }

    /**
     * The when has no else branch, so it only compiles while every StreamScheduleAction subtype
     * has a branch. A new action type therefore needs a branch here.
     */
    override fun reduce(lastState: StreamScheduleState, action: StreamScheduleAction): StreamScheduleState {
        return when(action) {
            is StreamScheduleAction.ContentUpdated -> lastState.copy(
                initialLoadingComplete = true,
                content = action.content
            )
            is StreamScheduleAction.ShowLocationUnavailableDialog -> lastState.copy(
                showLocationUnavailableDialog = action.show,
                showOutsideOfRangeDialog = false
            )
            is StreamScheduleAction.ConnectionStatusChanged -> lastState.copy(
                listening = action.status == StreamRepository.ConnectionStatus.Connected
            )
            // Each action that shows one dialog clears the other, so both dialogs are never shown
            // at once.
            StreamScheduleAction.CheckLocation -> lastState.copy(
                loading = true,
                showLocationUnavailableDialog = false,
                showOutsideOfRangeDialog = false
            )
            is StreamScheduleAction.LocationCheckResult -> lastState.copy(
                loading = false,
                showLocationUnavailableDialog = false,
                showOutsideOfRangeDialog = !action.inLocation
            )
            is StreamScheduleAction.LocationError -> lastState.copy(
                loading = false,
                locationError = action.error
            )
            // Only the error is cleared, because LocationError has already reset loading.
            StreamScheduleAction.DismissLocationError -> lastState.copy(
                locationError = null
            )
            is StreamScheduleAction.ShowOutsideOfRangeDialog -> lastState.copy(
                showLocationUnavailableDialog = false,
                showOutsideOfRangeDialog = action.show
            )
        }
    }

    /**
     * Both repository flows are collected concurrently. A null schedule item still yields
     * ContentUpdated with null content, which marks the initial load as complete.
     */
    override fun source(): Flow<StreamScheduleAction> =
        merge(
            repository.currentScheduleItem().map { content ->
                StreamScheduleAction.ContentUpdated(content?.content)
            },
            repository.connectionStatus().map { status ->
                StreamScheduleAction.ConnectionStatusChanged(status)
            }
        )

    override fun startingState(): StreamScheduleState =
        StreamScheduleState()
}
