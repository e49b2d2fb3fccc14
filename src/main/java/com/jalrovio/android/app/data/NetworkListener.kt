/*
 * Tracks internet availability through a ConnectivityManager network request and exposes it as a
 * status flow, and runs actions that were queued while offline once a network comes back. The
 * callback registered in init emits CONNECTED or DISCONNECTED on the main dispatcher. On each
 * onAvailable it launches every pending action as a job, and onLost cancels those jobs. Callers
 * may queue an action by id only while the current status is DISCONNECTED.
 */
package com.jalrovio.android.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Collections

class NetworkListener(context: Context) {

    /**
     * Starts as CONNECTED, so registerReconnectAction refuses every action until an onLost
     * callback has set DISCONNECTED.
     */
    private val _networkStatusFlow: MutableStateFlow<Status> = MutableStateFlow(Status.CONNECTED)
    val networkStatusFlow: Flow<Status>
        get() = _networkStatusFlow
    /**
     * Synchronized because the network callback and the register or unregister callers can touch
     * the map from different threads; keyed by id, so a repeated id replaces the earlier action.
     */
    private val pendingReconnectActions = Collections.synchronizedMap(mutableMapOf<String, Runnable>())
    /**
     * Holds the jobs launched by the latest onAvailable so that onLost can cancel any that have
     * not run yet.
     */
    private val reconnectActionJobs = arrayListOf<Job>()

    init {
        // Only the device's internet capability is requested; reachability of
        // specific servers is not checked here.
        val networkRequest =
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                try {
                    CoroutineScope(Dispatchers.Main).launch {
                        _networkStatusFlow.emit(Status.CONNECTED)
                    }

                    // we just reconnected to the internet. Execute each action
                    // registered to run upon reconnection and remove it from the map.
                    for (action in synchronized(pendingReconnectActions) { pendingReconnectActions.toMap() }) {
                        reconnectActionJobs.add(
                            CoroutineScope(Dispatchers.Main).launch {
                                // The action runs on the main thread and its entry is removed only
                                // after it returns, so an action whose job is cancelled before
                                // dispatch stays queued for the next reconnect.
                                action.value.run()
                                pendingReconnectActions.remove(action.key)
                            }
                        )
                    }

                } catch (e: Throwable) {
                    Timber.e(e)
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                // Cancelling cannot stop an action that has already started, because run() does
                // not suspend.
                for (job: Job in reconnectActionJobs) {
                    job.cancel()
                }
                reconnectActionJobs.clear()

                CoroutineScope(Dispatchers.Main).launch {
                    _networkStatusFlow.emit(Status.DISCONNECTED)
                }
            }
        }
        val cm = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        cm.requestNetwork(networkRequest, networkCallback)
    }

    enum class Status {
        CONNECTED, DISCONNECTED
    }

    // return null if no error, return error otherwise
    fun registerReconnectAction(id: String, action: Runnable): Throwable? {

        // Reports refusal as a returned exception instead of throwing it, so callers must check
        // the result.
        val error =
            if (_networkStatusFlow.value != Status.DISCONNECTED)
                IllegalStateException("Error: Network is currently connected! " +
                        "Network has to be disconnected in order to schedule " +
                        "actions for reconnect. No reconnect actions have been registered.")
            else {
                pendingReconnectActions[id] = action
                null
            }

        return error
    }

    /**
     * Returns the removed action, or null when no action was queued under that id.
     */
    fun unregisterReconnectAction(id: String) : Runnable? {
        return pendingReconnectActions.remove(id)
    }
}
