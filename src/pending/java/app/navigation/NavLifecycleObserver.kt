/*
 * Mirrors each host lifecycle event into a NavController by updating hostLifecycleState and then
 * forwarding the event to the back stack entries.
 */
package app.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController

internal class NavLifecycleObserver(
    private val navController: NavController
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        with(navController) {
            // Takes the event's target state, so ON_STOP sets the state to CREATED.
            hostLifecycleState = event.targetState
            // Back stack entries only follow the host once a graph is set
            if (c != null) {
                for (entry in backQueue) {
                    entry.handleLifecycleEvent(event)
                }
            }
        }
    }
}
